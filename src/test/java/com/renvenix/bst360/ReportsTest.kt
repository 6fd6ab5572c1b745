/*
 * Tests the PDF viewer, the saved-reports list and the share screen against real PDF files and
 * real database rows. The report helper writes one PDF for a fixed result and renames it to r plus
 * the test time, so the list and the zip can be checked by name. Printing is seen through
 * PrintSpoolerStandIn.lastPrinted, and mail through ReportServerStandIn, which writes each message
 * into an outbox folder. The tests read outcomes from toasts, started intents, the latest dialog
 * and the rows read back from DaoManager.
 */
package com.renvenix.bst360

import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BasePopupView
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.ui.activity.PDFReportActivity
import com.renvenix.baselib.ui.activity.ReportNewActivity
import com.renvenix.baselib.ui.activity.ShareActivity
import com.renvenix.baselib.ui.adapter.ReportAdapter
import com.renvenix.baselib.utils.PDFUtils
import com.renvenix.baselib.utils.PreferencesManager
import com.renvenix.baselib.utils.Tools
import com.renvenix.standin.PrintSpoolerStandIn
import com.renvenix.standin.ReportServerStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.zip.ZipFile

/** The PDF screen, the reports list and the share screen. */
class ReportsTest : Harness() {
    private fun report(time: Long): BatteryResult {
        val result = BatteryResult("0", "12.60", "600", "720", "7.50", "100", "100").apply { testTime = time }
        // runBlocking holds the test until the PDF has been written, so the file exists before it
        // is renamed.
        result.reportPath = runBlocking { PDFUtils().createBatteryPDF(app, result, null, null) }
        // Time 2000 becomes r2000.pdf, and the list then shows it as r2000.
        File(result.reportPath).renameTo(File(Tools.getReportFile(app), "r$time.pdf"))
        result.reportPath = File(Tools.getReportFile(app), "r$time.pdf").path
        return result
    }

    @Test
    fun pdfScreenPrintsSharesByBluetoothAndGoesBackToMain() {
        val path = report(1L).reportPath
        val screen = start(PDFReportActivity::class.java, Intent(app, PDFReportActivity::class.java).putExtra("pdf_report_path", path))
        screen.findViewById<ImageView>(R.id.iv_print).performClick()
        // The printed bytes must equal the file's bytes, so the print adapter passes the PDF
        // through unchanged.
        assertArrayEquals(File(path).readBytes(), PrintSpoolerStandIn.lastPrinted)
        assertEquals(app.getString(R.string.tips_print), toast())

        screen.getRightTitleView()!!.performClick()
        val content = screen.findViewById<FrameLayout>(android.R.id.content)
        // The share popup is added as the last child of the content frame, which is how it is
        // found here.
        val popup = content.getChildAt(content.childCount - 1) as BasePopupView
        (popup.findViewById<android.view.ViewGroup>(R.id.ll_share_ways).getChildAt(0) as TextView).performClick()
        assertFalse(popup.isShow)
        val send = nextStarted(screen)!!
        assertEquals(Intent.ACTION_SEND to "com.android.bluetooth", send.action to send.`package`)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The report goes out as a content URI under the app's own authority, not as a file path.
        assertEquals("content" to "com.renvenix.bst360", uri.scheme to uri.authority)

        screen.onBackPressed()
        assertEquals("com.evtavo.batterytest.ui.activity.MainForPadActivity", nextStarted(screen)!!.component!!.className)
    }

    @Test
    fun reportsListSelectsDeletesRenamesAndShares() {
        val old = report(1000L)
        val mid = report(2000L)
        val new = report(3000L)
        // The fourth row has no report, so the list shows only the three PDFs, newest first.
        DaoManager.insertBatteryResultList(listOf(old, mid, new, BatteryResult().apply { testTime = 4000L }))
        val screen = start(ReportNewActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.test_report_rv)
        val adapter = list.adapter as ReportAdapter
        assertEquals(listOf("r3000", "r2000", "r1000"), adapter.data.map { it.reportName })

        screen.findViewById<Button>(R.id.btn_rename).performClick()
        assertEquals(app.getString(R.string.toast_need_one_report), toast())

        // Without a measure and layout pass the RecyclerView has no child views and getChildAt
        // returns null; child 2 is the r1000 row.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.getChildAt(2).findViewById<CheckBox>(R.id.cb_list_select).performClick()
        screen.findViewById<Button>(R.id.btn_rename).performClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.et_input).setText("Fleet 7")
        rename.findViewById<Button>(R.id.btn_yes).performClick()
        val renamed = File(Tools.getReportFile(app), "Fleet 7.pdf")
        assertTrue(renamed.exists() && !File(Tools.getReportFile(app), "r1000.pdf").exists())
        // Stored rows come back newest first, so last() is the r1000 row, which now carries the
        // new name and path.
        assertEquals("Fleet 7" to renamed.path, DaoManager.queryAllResult().last().let { it.reportName to it.reportPath })

        screen.findViewById<Button>(R.id.btn_selectall).performClick()
        assertEquals(app.getString(R.string.common_unselect), screen.findViewById<Button>(R.id.btn_selectall).text)
        assertTrue(adapter.data.all { it.isChecked })
        // Clears the r3000 flag directly rather than by a click; the zip below must then leave
        // r3000.pdf out.
        new.isChecked = false
        screen.findViewById<Button>(R.id.btn_share).performClick()
        var share: Intent? = null
        // The share intent does not start at once, so the looper has to run until it appears.
        waitFor { share = nextStarted(screen); share != null }
        assertEquals(ShareActivity::class.java.name, share!!.component!!.className)
        val zip = File(share!!.getStringExtra("FilePath")!!)
        assertEquals("SHARE.zip", zip.name)
        // Entries carry bare file names, with no folder part.
        ZipFile(zip).use { z -> assertEquals(setOf("r2000.pdf", "Fleet 7.pdf"), z.entries().toList().map { it.name }.toSet()) }

        screen.findViewById<Button>(R.id.btn_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_confirm).performClick()
        // Only r3000 was unchecked, so confirming removes the other two rows from the store and
        // from the adapter.
        assertEquals(listOf(new.id), DaoManager.queryAllResult().map { it.id })
        assertEquals(listOf("r3000"), adapter.data.map { it.reportName })
    }

    @Test
    fun emailShareChecksTheAddressAndMailsTheReport() {
        val path = report(1L).reportPath
        val screen = start(ShareActivity::class.java, Intent(app, ShareActivity::class.java).putExtra("FilePath", path))
        val grid = screen.findViewById<GridView>(R.id.lv_share)
        // The grid's first entry is the email choice, which opens the address dialog.
        assertEquals(app.getString(R.string.share_email_launch), (grid.adapter.getItem(0) as com.renvenix.baselib.bean.ResolveInfoLink).name)
        grid.performItemClick(null, 0, 0)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText("not-an-address")
        dialog.findViewById<Button>(R.id.btn_yes).performClick()
        assertEquals(app.getString(R.string.mine_bind_email_error), toast())
        // A bad address shows a toast and leaves the dialog open for another try.
        assertTrue(dialog.isShowing)

        val outbox = File(app.cacheDir, "outbox")
        ReportServerStandIn(ReportServerStandIn.PORT, outbox).use {
            dialog.findViewById<EditText>(R.id.et_input).setText("fleet@example.com")
            dialog.findViewById<Button>(R.id.btn_yes).performClick()
            // Sending finishes later, so the test waits for the success toast.
            waitFor { toast() == app.getString(R.string.share_success) }
        }
        assertFalse(dialog.isShowing)
        // The accepted address is stored under share_email.
        assertEquals("fleet@example.com", PreferencesManager.getInstance(app).get("share_email"))
        val mail = outbox.listFiles()!!.single().readText()
        // Headers end in CRLF, and the subject names the attached file.
        assertTrue(mail.startsWith("To: fleet@example.com\r\nSubject: Battery test report r1.pdf"))
        assertTrue(mail.contains("filename=\"r1.pdf\""))
    }
}
