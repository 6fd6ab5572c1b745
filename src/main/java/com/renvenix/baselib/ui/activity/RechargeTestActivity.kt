/*
 * Sends the charge test when the screen opens with mResult null; a matching reply sets the
 * app-wide mIsRecharged flag.
 */
package com.renvenix.baselib.ui.activity

import com.renvenix.baselib.R
import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.battery.cmd.BaseCmd

/** The charge health test; started with "battery_result" it shows that result. */
class RechargeTestActivity : TestResultsActivity() {
    override fun setLeftTitle(): String {
        return getString(R.string.title_charge_health)
    }

    override fun start() {
        if (mResult == null) runTest { mBaseCmd.startRechargeTest() }
    }

    override fun onBatteryResult(state: Int, cmdData: String) {
        // Replies to other commands are ignored, and the flag is set only when saveAndShow returns
        // true.
        if (state == BaseCmd.CMD_RECHARGE_TEST && saveAndShow(cmdData) { mBaseCmd.getRechargeTestData(it) }) {
            BaseApplication.getInstance().mIsRecharged = true
        }
    }
}
