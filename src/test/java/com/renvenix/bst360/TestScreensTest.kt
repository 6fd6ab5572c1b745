/*
 * Drives the test screens end to end: choosing a standard, the battery test, the system and charge
 * tests, the result screens and saving the report. ClampStandIn answers the Bluetooth commands, so
 * the readings asserted here are those it computes from its simulated battery (12.6 V, 7.5 mOhm,
 * 250 A cranking). Each saved result is read back with DaoManager by its test type. The battery
 * test first runs with no clamp, to reach the error path, and only then calls connectClamp. The
 * last test uses ready-made results and no clamp, and follows the next-step buttons and the report
 * save.
 */
package com.renvenix.bst360

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.renvenix.baselib.R
import com.renvenix.baselib.battery.cmd.BaseCmd
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.BatteryStandBean
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.ui.activity.BatterySelectActivity
import com.renvenix.baselib.ui.activity.BatteryStandardSelectActivity
import com.renvenix.baselib.ui.activity.PDFReportActivity
import com.renvenix.baselib.ui.activity.RechargeTestActivity
import com.renvenix.baselib.ui.activity.SystemTestActivity
import com.renvenix.baselib.ui.activity.TestResultsActivity
import com.renvenix.baselib.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The battery, system and charge tests, the result screens and the full report. */
class TestScreensTest : Harness() {
    /**
     * Picks the first standard, CCA with the range 100 to 1000, and opens the value screen with
     * the intent the list sent.
     */
    private fun standardScreen(): BatteryStandardSelectActivity {
        val select = start(BatterySelectActivity::class.java)
        val list = select.findViewById<ListView>(R.id.lv_standard)
        shadowOf(list).performItemClick(0)
        val intent = nextStarted(select)!!
        val bean = intent.getParcelableExtra<BatteryStandBean>(Constant.BATTERY_STANDARD)!!
        assertEquals(listOf(0, "CCA", 100, 1000), listOf(bean.position, bean.standard, bean.min, bean.max))
        return start(BatteryStandardSelectActivity::class.java, intent)
    }

    @Test
    fun batteryTestChecksTheValueThenSavesAndShowsTheResult() {
        val screen = standardScreen()
        val value = screen.findViewById<EditText>(R.id.et_value)
        val bar = screen.findViewById<SeekBar>(R.id.sb)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.rg).visibility)
        value.requestFocus()
        value.setText("550")
        // The bar maps the range 100 to 1000 onto 0 to 100: (550 - 100) / 900 = 50%.
        assertEquals(50, bar.progress)
        bar.progress = 80
        // Going back, 80% gives 100 + 0.8 x 900 = 820.
        assertEquals("820", value.text.toString())
        screen.findViewById<RadioButton>(R.id.rb_battery_capacity_650).performClick()
        // The 650 preset gives (650 - 100) / 900 = 61.1, shown as 61.
        assertEquals("650" to 61, value.text.toString() to bar.progress)

        value.setText("")
        screen.findViewById<Button>(R.id.btn_next).performClick()
        assertEquals(app.getString(R.string.tip_enter_standard), toast())
        value.setText("1500")
        screen.findViewById<Button>(R.id.btn_next).performClick()
        // 1500 is above the standard's maximum of 1000, so the toast names the allowed range.
        assertEquals(app.getString(R.string.tip_enter_suitable_value, 100, 1000), toast())

        value.setText("650")
        screen.findViewById<Button>(R.id.btn_next).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Calls the screen's result handler directly with a hand-built CMD_CAPACITY frame; the
        // screen then shows write_data_error and closes its progress dialog.
        screen.onResult(BaseCmd.CMD_CAPACITY, BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_CAPACITY, 1)))
        assertEquals(app.getString(R.string.write_data_error), toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val clamp = connectClamp()
        screen.findViewById<Button>(R.id.btn_next).performClick()
        var next: Intent? = null
        waitFor { next = nextStarted(screen); next != null }
        assertEquals(TestResultsActivity::class.java.name, next!!.component!!.className)
        // The last two commands are 105, which sends the chosen value 650 to the clamp, then 106,
        // the battery test.
        assertEquals(listOf(105, 106), clamp.received.takeLast(2))
        val saved = DaoManager.queryTypeResult(Constant.BATTERY_TYPE_HEALTH).single()
        // (12.6 V - 7.2 V) / 7.5 mOhm = 720 A against the 650 A asked for
        assertEquals(listOf("12.60", "720", "650", "CCA", "100", Constant.BATTERY_STATE_GOOD),
            listOf(saved.voltage, saved.cca, saved.inputCCA, saved.standard, saved.soh, saved.state))
        val results = start(TestResultsActivity::class.java, next!!)
        assertTrue(results.findViewById<TextView>(R.id.tv_result).text.contains("Measured: 720 CCA (rated 650 CCA)"))
    }

    @Test
    fun systemAndChargeTestsSaveTheirTypeAndShowTheReadings() {
        val clamp = connectClamp()
        // With 15.0 V, the loaded reading is 15.0 - 40 x 0.0075 = 14.70 V, and the unloaded
        // reading stays 15.00.
        clamp.chargeVoltage = 15.0
        val system = start(SystemTestActivity::class.java)
        // The system screen starts its test when it opens, so the test only waits for the saved
        // row.
        waitFor { DaoManager.queryTypeResult(Constant.BATTERY_TYPE_SYSTEM).isNotEmpty() }
        val saved = DaoManager.queryTypeResult(Constant.BATTERY_TYPE_SYSTEM).single()
        // 12.6 V - 250 A x 7.5 mOhm
        assertEquals("10.73" to false, saved.startVoltage to saved.isStartVoltageLow)
        assertTrue(system.findViewById<TextView>(R.id.tv_result).text.startsWith("Cranking voltage: 10.73 V (normal)"))

        val charge = start(RechargeTestActivity::class.java)
        waitFor { DaoManager.queryTypeResult(Constant.BATTERY_TYPE_RECHARGE).isNotEmpty() }
        val recharge = DaoManager.queryTypeResult(Constant.BATTERY_TYPE_RECHARGE).single()
        assertEquals(listOf("14.70", "15.00", Constant.BATTERY_VOLTAGE_HIGH, "120", true),
            listOf(recharge.onLoadVoltage, recharge.noLoadVoltage, recharge.noLoadVoltageState, recharge.ripple, recharge.rippleState))
        assertTrue(charge.findViewById<TextView>(R.id.tv_result).text.contains("Unloaded voltage: 15.00 V (high)"))
    }

    @Test
    fun nextStepsLeadToChargeHealthAndSaveReportWritesOnePdf() {
        // Results built by hand, with no clamp; each screen gets its own result through the
        // BATTERY_RESULT extra.
        val health = BatteryResult("0", "12.60", "600", "720", "7.50", "100", "100").apply { unit = "CCA" }
        val system = BatteryResult().apply { type = 1; startVoltage = "10.73"; startTime = "1337" }
        val recharge = BatteryResult().apply { type = 2; onLoadVoltage = "13.92"; noLoadVoltage = "14.20"; ripple = "120" }
        DaoManager.insertBatteryResultList(listOf(health, system, recharge))

        val first = start(TestResultsActivity::class.java, Intent(app, TestResultsActivity::class.java).putExtra(Constant.BATTERY_RESULT, health))
        assertEquals(app.getString(R.string.title_open_systemtest), first.findViewById<Button>(R.id.btn_next_step).text)
        first.findViewById<Button>(R.id.btn_next_step).performClick()
        assertEquals(SystemTestActivity::class.java.name, nextStarted(first)!!.component!!.className)

        val second = start(SystemTestActivity::class.java, Intent(app, SystemTestActivity::class.java).putExtra(Constant.BATTERY_RESULT, system))
        assertEquals(app.getString(R.string.title_charge_health), second.findViewById<Button>(R.id.btn_next_step).text)
        second.findViewById<Button>(R.id.btn_next_step).performClick()
        assertEquals(RechargeTestActivity::class.java.name, nextStarted(second)!!.component!!.className)

        val third = start(RechargeTestActivity::class.java, Intent(app, RechargeTestActivity::class.java).putExtra(Constant.BATTERY_RESULT, recharge))
        // The right title button saves the report; the PDF screen starts later, so the test waits
        // for it.
        third.getRightTitleView()!!.performClick()
        var next: Intent? = null
        waitFor { next = nextStarted(third); next != null }
        assertEquals(PDFReportActivity::class.java.name, next!!.component!!.className)
        val pdf = File(next!!.getStringExtra(Constant.PDF_REPORT_PATH)!!)
        // Every PDF file starts with the four bytes %PDF.
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
        // All three stored rows now point to the one PDF.
        assertEquals(listOf(pdf.path, pdf.path, pdf.path), DaoManager.queryAllResult().map { it.reportPath })
        assertEquals(pdf.name.removeSuffix(".pdf"), DaoManager.queryAllResult()[0].reportName)
    }
}
