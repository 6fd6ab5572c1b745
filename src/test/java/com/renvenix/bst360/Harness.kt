package com.renvenix.bst360

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import com.renvenix.baselib.battery.api.TCBleAPI
import com.renvenix.baselib.utils.FullReportManage
import com.renvenix.standin.ClampStandIn
import com.renvenix.standin.PrintSpoolerStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** What the tests share: the app, the stand-ins, and a main looper that runs until a condition holds. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintSpoolerStandIn::class])
abstract class Harness {
    val app: Application = RuntimeEnvironment.getApplication()
    private var clamp: ClampStandIn? = null

    @After
    fun closeStandIns() {
        clamp?.close()
        // FullReportManage is a process-wide singleton, so without this reset one test's report
        // state would reach the next test.
        FullReportManage.getInstance().reset()
    }

    /** Runs the main looper, 20 ms of its clock at a step, until done() holds (10 s at most). */
    fun waitFor(done: () -> Boolean) {
        // The deadline uses the wall clock because idleFor only moves the looper's simulated
        // clock, which would never run out here.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Real time for background threads: the clamp advertises every 100 real ms, so a scan
            // needs about ten rounds of this loop.
            Thread.sleep(10)
        }
    }

    /** The clamp stand-in, with Bluetooth and location on. */
    fun installClamp(): ClampStandIn {
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        return ClampStandIn.install(app).also { clamp = it }
    }

    fun connectClamp(): ClampStandIn {
        val clamp = installClamp()
        assertTrue(TCBleAPI.getDefault(app).startConnection(ClampStandIn.ADDRESS))
        return clamp
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): T {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /**
     * Robolectric removes the intent from the queue as it returns it, so a second call gives the
     * following intent or null.
     */
    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
