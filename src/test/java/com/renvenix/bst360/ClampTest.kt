/*
 * Robolectric tests for the Bluetooth icon, the connect flow started from the home tiles, and
 * BaseCmd's frame checks and readings. The flow tests use a clamp installed through Harness, whose
 * received list must hold exactly the commands sent to it. They then wait for a toast, a dialog or
 * a started activity. The last test builds frames with BaseCmd.frame and checks how they are
 * validated and read.
 */
package com.renvenix.bst360

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.evtavo.batterytest.ui.activity.MainForPadActivity
import com.renvenix.baselib.R
import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.battery.api.TCBleAPI
import com.renvenix.baselib.battery.cmd.BaseCmd
import com.renvenix.baselib.ui.activity.BatterySelectActivity
import com.renvenix.baselib.utils.Constant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The Bluetooth icon and the connection to the clamp; BaseCmd's frames. */
class ClampTest : Harness() {
    /**
     * The adapter is fetched again on each access, so every use sees the current Bluetooth
     * service.
     */
    private val adapter get() = app.getSystemService(BluetoothManager::class.java).adapter

    /**
     * Gives the resource id the state icon's drawable was made from.
     */
    private fun icon(main: MainForPadActivity) = shadowOf(main.findViewById<ImageView>(R.id.iv_top_state).drawable).createdFromResId

    private fun tapTile(main: MainForPadActivity, tile: Int) {
        main.findViewById<FrameLayout>(tile).performClick()
    }

    @Test
    fun iconTogglesTheAdapterAndFollowsIt() {
        // The adapter is on before start, so the icon must open in its active form. Each tap must
        // then switch the adapter and the icon together.
        shadowOf(adapter).setEnabled(true)
        val main = start(MainForPadActivity::class.java)
        assertEquals(R.mipmap.navbar_ly_activation, icon(main))
        main.findViewById<ImageView>(R.id.iv_top_state).performClick()
        assertFalse(adapter.isEnabled)
        assertEquals(R.mipmap.navbar_ly_disabled, icon(main))
        main.findViewById<ImageView>(R.id.iv_top_state).performClick()
        assertTrue(adapter.isEnabled)
        assertEquals(R.mipmap.navbar_ly_activation, icon(main))
    }

    @Test
    fun testTileScansConnectsVerifiesAndOpensTheBatteryTest() {
        // The clamp is installed before the tap, so the scan can find it.
        val clamp = installClamp()
        val main = start(MainForPadActivity::class.java)
        tapTile(main, R.id.ll_test_battery)
        var next: Intent? = null
        // waitFor keeps polling until some activity has been started from the home screen.
        waitFor { next = nextStarted(main); next != null }
        assertEquals(BatterySelectActivity::class.java.name, next!!.component!!.className)
        // Connecting must send the check command and then the query command, and nothing else.
        assertEquals(listOf(BaseCmd.CMD_CHECK, BaseCmd.CMD_QUERY), clamp.received)
        assertTrue(TCBleAPI.getDefault(app).isConnected)

        // Connected again after a battery test: a reset is offered first.
        BaseApplication.getInstance().mIsStartHealth = true
        tapTile(main, R.id.ll_test_battery)
        val tip = ShadowDialog.getLatestDialog()
        // The reset offer must appear when the battery-test flag is already set.
        assertEquals(app.getString(R.string.cfcsPoint), tip.findViewById<TextView>(R.id.tv_message).text)
        tip.findViewById<Button>(R.id.btn_confirm).performClick()
        waitFor { toast() == app.getString(R.string.reset_success) }
        // Confirming the offer must send reset as the last command and clear the flag.
        assertEquals(BaseCmd.CMD_RESET, clamp.received.last())
        assertFalse(BaseApplication.getInstance().mIsStartHealth)
    }

    @Test
    fun failedVerificationDropsTheLink() {
        // The clamp is set to fail verification, so the connection must drop.
        installClamp().failVerification = true
        val main = start(MainForPadActivity::class.java)
        tapTile(main, R.id.ll_charge_health)
        waitFor { toast() == app.getString(R.string.connect_error_hint) }
        assertFalse(TCBleAPI.getDefault(app).isConnected)
        val dialog = ShadowDialog.getLatestDialog()
        // The connect dialog must show the failed state, the one in which retry is visible.
        assertEquals(app.resources.getStringArray(R.array.bt_connect_states)[TCBleAPI.STATE_FAILED],
            dialog.findViewById<TextView>(R.id.tv_connect_state).text)
        // No test screen may open after a failed verification.
        assertNull(nextStarted(main))
    }

    @Test
    fun closeWhileSearchingEndsTheAttempt() {
        shadowOf(adapter).setEnabled(true)
        // The adapter is turned on and these permissions are granted, so the search starts without
        // a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val main = start(MainForPadActivity::class.java)
        tapTile(main, R.id.ll_test_battery)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_close).performClick()
        // The clamp only appears after close is tapped, so it can only be found if the closed
        // attempt is still running.
        val clamp = installClamp()
        // Long enough for the clamp to be found, verified (101) and queried 1.5 s later (102).
        repeat(150) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        assertNull(nextStarted(main))
        // After close, the clamp must receive no commands.
        assertTrue(clamp.received.isEmpty())
    }

    @Test
    fun adapterOffIsTurnedOnAndLocationOffIsAskedFor() {
        val main = start(MainForPadActivity::class.java)
        // The adapter is turned off after start, so the tile tap itself must turn it back on.
        shadowOf(adapter).setEnabled(false)
        tapTile(main, R.id.ll_open_system_test)
        assertTrue(adapter.isEnabled)

        // With the GPS provider off, the tile must ask for location instead of connecting.
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tapTile(main, R.id.ll_open_system_test)
        val tip = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.tip_bt_location), tip.findViewById<TextView>(R.id.tv_message).text)
        tip.findViewById<Button>(R.id.btn_confirm).performClick()
        // Confirming the tip must open the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(main)!!.action)
    }

    @Test
    fun frameRulesChecksumStatusAndReadings() {
        val cmd = BaseCmd(TCBleAPI.getDefault(app))
        val good = BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_QUERY, 0))
        assertEquals("A566010067", good)
        assertTrue(cmd.checkCmdData(good))
        // Changing the final byte must make the frame fail the checksum.
        assertFalse(cmd.checkCmdData(good.dropLast(2) + "00"))
        // A frame built with status 1 must be rejected even when it is otherwise well formed.
        assertFalse(cmd.checkCmdData(BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_QUERY, 1))))
        assertFalse(cmd.checkCmdData("A566"))
        // Frames that are too short, or that hold non-hex characters, must be rejected without
        // throwing.
        assertFalse(cmd.checkCmdData("ZZ66010067"))

        fun battery(soc: Int, soh: Int) = BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_BATTERY_TEST, 0, 0x31, 0x38, 0x02, 0x58, 0x02, 0xEE, soc, soh))
        // A query frame is not a battery-test frame, so its test state must read as false.
        assertFalse(cmd.checkBatteryTestState(good))
        val data = cmd.getBatteryTestData("600", battery(90, 95))
        // The "600" passed in comes back as inputCCA. With soc 90 and soh 95, the state is good.
        assertEquals(listOf("12.60", "600", "600", "7.50", "90", "95", Constant.BATTERY_STATE_GOOD),
            listOf(data.voltage, data.cca, data.inputCCA, data.resistance, data.soc, data.soh, data.state))
        assertEquals(Constant.BATTERY_STATE_GOOD_RECHARGE, cmd.getBatteryTestData("600", battery(60, 95)).state)
        assertEquals(Constant.BATTERY_STATE_CHARGE_RETEST, cmd.getBatteryTestData("600", battery(30, 95)).state)
        // With soh 95, soc 60 gives good-recharge and soc 30 gives charge-retest. With soc 30, soh
        // 50 gives replace.
        assertEquals(Constant.BATTERY_STATE_REPLACE, cmd.getBatteryTestData("600", battery(30, 50)).state)

        val system = cmd.getSystemTestData(BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_SYSTEM_TEST, 0, 0x25, 0x1C, 0x03, 0x20)))
        assertTrue(system.isStartVoltageLow)
        // The last two bytes, 0x03 0x20, make 800, which is expected back as the start time "800".
        assertEquals("800", system.startTime)
        fun recharge(noLoad: Int, ripple: Int) = cmd.getRechargeTestData(BaseCmd.toHex(BaseCmd.frame(BaseCmd.CMD_RECHARGE_TEST, 0,
            0x36, 0xB0, noLoad shr 8, noLoad and 0xFF, ripple shr 8, ripple and 0xFF)))
        assertEquals(Constant.BATTERY_VOLTAGE_LOW, recharge(13000, 100).noLoadVoltageState)
        assertEquals(Constant.BATTERY_VOLTAGE_HIGH, recharge(15000, 100).noLoadVoltageState)
        // A no-load voltage of 13000 must read as low, 15000 as high and 14200 as normal.
        assertEquals(Constant.BATTERY_VOLTAGE_NORMAL, recharge(14200, 100).noLoadVoltageState)
        assertTrue(recharge(14200, 500).rippleState)
        // A ripple of 500 passes and 501 fails, so 500 is the highest passing value.
        assertFalse(recharge(14200, 501).rippleState)
    }
}
