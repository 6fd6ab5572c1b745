/*
 * Shows one battery, system or recharge result with a button for the full report's next step, and
 * puts "save report" in the title bar. The result comes in the "battery_result" extra and is shown
 * in initView. Subclasses can instead send a command through runTest and pass the clamp's reply to
 * saveAndShow, which checks it, stores it and shows it. onBackPressed returns to the main screen
 * when the TO_MAIN extra is set.
 */
package com.renvenix.baselib.ui.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renvenix.baselib.R
import com.renvenix.baselib.base.BaseTestActivity
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.utils.Constant
import com.renvenix.baselib.utils.FullReportManage
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.utils.Tools

/**
 * Shows the result from "battery_result" with the next step of the full report and a save-report
 * action. SystemTestActivity and RechargeTestActivity run their own test when started without one.
 */
open class TestResultsActivity : BaseTestActivity() {
    /**
     * The result on screen. It is null until the extra or a reply supplies one, and showResult
     * replaces it.
     */
    protected var mResult: BatteryResult? = null

    override fun layoutId(): Int {
        return R.layout.activity_test_result
    }

    override fun setLeftTitle(): String {
        return getString(R.string.test_result)
    }

    override fun setRightTitle(): String {
        return getString(R.string.save_report)
    }

    override fun initData() {
        // With no extra the cast gives null, and initView then leaves the result views as the
        // layout has them.
        mResult = intent.getSerializableExtra(Constant.BATTERY_RESULT) as BatteryResult?
    }

    override fun initView() {
        super.initView()
        // The save action goes to FullReportManage on every tap, whether or not a result is
        // showing.
        getRightTitleView()?.setOnClickListener { FullReportManage.getInstance().saveToReport(this) }
        mResult?.let { showResult(it) }
    }

    protected fun showResult(result: BatteryResult) {
        // Set again here because a reply read through saveAndShow arrives after initData.
        mResult = result
        findViewById<TextView>(R.id.tv_result).text = Tools.describeResult(this, result)
        val next = findViewById<Button>(R.id.btn_next_step)
        // A null resource id means the report has no next step for this result, so the button is
        // hidden instead of showing stale text.
        val nextStep = FullReportManage.getInstance().getNextStepResId(result)
        next.visibility = if (nextStep == null) View.GONE else View.VISIBLE
        nextStep?.let { next.setText(it) }
        // The listener is replaced on every call, so a tap uses the latest result. A null intent
        // makes the tap do nothing.
        next.setOnClickListener {
            FullReportManage.getInstance().getNextIntent(this, result)?.let { startActivity(it) }
        }
    }

    /** Sends a test command; a clamp that can't take it fails the test at once. */
    protected fun runTest(send: () -> Boolean) {
        showLoading()
        // A false return means the command was not sent, so no reply will come and the loading
        // dialog must be closed here.
        if (!send()) {
            hideLoading()
            NToast.shortToast(this, R.string.tip_check_fail_retry)
        }
    }

    /** Saves and shows the result read from a good reply. */
    protected fun saveAndShow(cmdData: String, read: (String) -> BatteryResult): Boolean {
        hideLoading()
        // The loading dialog is closed before the check so that it also closes when the reply is
        // rejected; a rejected reply is not stored and returns false.
        if (!mBaseCmd.checkCmdData(cmdData)) {
            NToast.shortToast(this, R.string.tip_check_fail_retry)
            return false
        }
        val result = read(cmdData)
        // The result is stored before it is shown, so a result that is shown has already been
        // inserted.
        DaoManager.insertBatteryResult(result)
        showResult(result)
        return true
    }

    /**
     * Empty here, so a reply reaching this screen is ignored unless a subclass overrides this.
     */
    override fun onBatteryResult(state: Int, cmdData: String) {
    }

    override fun onBackPressed() {
        // The main screen is started by class name with CLEAR_TOP and SINGLE_TOP, which brings
        // back a main screen already in the stack instead of stacking a new one on top of this
        // screen.
        if (intent.getBooleanExtra(Constant.TO_MAIN, false)) {
            startActivity(Intent().setClassName(this, "com.evtavo.batterytest.ui.activity.MainForPadActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        } else {
            super.onBackPressed()
        }
    }
}
