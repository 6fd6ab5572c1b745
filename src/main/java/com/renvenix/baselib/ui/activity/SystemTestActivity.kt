/*
 * Sends the system test when the screen opens with mResult null; a matching reply sets the
 * app-wide mIsStartSystem flag.
 */
package com.renvenix.baselib.ui.activity

import com.renvenix.baselib.R
import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.battery.cmd.BaseCmd

/** The starting and charging system test; started with "battery_result" it shows that result. */
class SystemTestActivity : TestResultsActivity() {
    override fun setLeftTitle(): String {
        return getString(R.string.title_open_systemtest)
    }

    override fun start() {
        if (mResult == null) runTest { mBaseCmd.startSystemTest() }
    }

    override fun onBatteryResult(state: Int, cmdData: String) {
        // Replies to other commands are ignored, and the flag is set only when saveAndShow returns
        // true.
        if (state == BaseCmd.CMD_SYSTEM_TEST && saveAndShow(cmdData) { mBaseCmd.getSystemTestData(it) }) {
            BaseApplication.getInstance().mIsStartSystem = true
        }
    }
}
