/*
 * Robolectric tests for the launch screen and its back-key handling, the web screen's URL loading
 * and link handling, and the login screen's layout. They use start, toast and app from Harness.
 */
package com.renvenix.bst360

import android.Manifest
import android.net.Uri
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.evtavo.batterytest.base.BaseWebActivity
import com.evtavo.batterytest.ui.activity.LoginActivity
import com.evtavo.batterytest.ui.activity.MainForPadActivity
import com.renvenix.baselib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The start, the web page and the login screen. */
class AppTest : Harness() {
    @Test
    fun startShowsHomeAndBackTwiceExits() {
        // The launcher intent must point at MainForPadActivity, and the same intent is used to
        // start it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainForPadActivity::class.java.name, launch.component!!.className)
        val main = start(MainForPadActivity::class.java, launch)
        // Each home tile is a FrameLayout whose first child is the TextView holding its title.
        val tiles = mapOf(R.id.ll_test_battery to R.string.title_test_battery, R.id.ll_open_system_test to R.string.title_open_systemtest,
            R.id.ll_charge_health to R.string.title_charge_health, R.id.ll_report to R.string.report_title)
        for ((tile, title) in tiles) {
            assertEquals(app.getString(title), (main.findViewById<FrameLayout>(tile).getChildAt(0) as TextView).text)
        }
        // Opening the home screen must ask for coarse location among the requested permissions.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION))

        // The first back press only shows the exit tip and must leave the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(app.getString(R.string.exit_tips), toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
        // After recreation, the home screen must still hold exactly one fragment.
        val again = Robolectric.buildActivity(MainForPadActivity::class.java, launch).setup().recreate().get()
        assertEquals(1, again.supportFragmentManager.fragments.size)
    }

    @Test
    fun webPageLoadsTheGivenUrl() {
        // The URL given in the extra must be the one the WebView loads.
        val intent = android.content.Intent(app, BaseWebActivity::class.java).putExtra(BaseWebActivity.BUNDLE_PARAMS_WEB_URL, "https://example.com/help")
        val web = start(BaseWebActivity::class.java, intent)
        val view = web.findViewById<WebView>(R.id.webview_base)
        assertEquals("https://example.com/help", shadowOf(view).lastLoadedUrl)
        // A main-frame GET link from a user gesture within the same site.
        val link = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.com/help/next")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A false return means the link is not intercepted, so the WebView loads it itself.
        assertFalse(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, link))
    }

    @Test
    fun loginOpensWithItsLayout() {
        val login = start(LoginActivity::class.java)
        // The login screen's root under android.R.id.content is a FrameLayout whose first child
        // shows the login title.
        assertEquals(app.getString(R.string.login), (login.findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout)
            .let { (it.getChildAt(0) as TextView).text })
    }
}
