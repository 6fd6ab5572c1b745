/*
 * A single shared instance tracks a three-stage battery report (health, system, recharge) and
 * decides which screen comes next. Each call to getNextStepResId or getNextIntent first stores the
 * passed result in its stage slot and marks that stage done in mReportFinishState, then picks the
 * first stage still unfinished. saveToReport builds one PDF from all stored results, writes its
 * path and name into each of them, persists them and opens the PDF viewer. If the build fails, it
 * falls back to a local result screen. Either way it finally calls reset.
 */
package com.renvenix.baselib.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.ui.activity.BatterySelectActivity
import com.renvenix.baselib.ui.activity.PDFReportActivity
import com.renvenix.baselib.ui.activity.RechargeTestActivity
import com.renvenix.baselib.ui.activity.SystemTestActivity
import com.renvenix.baselib.ui.activity.TestResultsActivity
import com.evtavo.batterytest.base.BaseActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FullReportManage private constructor() {
    // 报告完成状态，0-未完成，1-已完成
    var mReportFinishState = "000"
    private var mBatteryHealth: BatteryResult? = null
    private var mBatterySystem: BatteryResult? = null
    private var mBatteryRecharge: BatteryResult? = null

    //处理报告完成状态
    private fun processReportFinishState(batteryResult: BatteryResult) {
        val reportFinishChars = mReportFinishState.toCharArray()
        Log.e("devtrace", "origin reportFinishState:$mReportFinishState")
        // An unknown type changes neither the string nor any slot. A repeated type overwrites its
        // slot with the newer result.
        when (batteryResult.type) {
            Constant.BATTERY_TYPE_HEALTH -> {
                reportFinishChars[0] = '1'
                mBatteryHealth = batteryResult
            }
            Constant.BATTERY_TYPE_SYSTEM -> {
                reportFinishChars[1] = '1'
                mBatterySystem = batteryResult
            }
            Constant.BATTERY_TYPE_RECHARGE -> {
                reportFinishChars[2] = '1'
                mBatteryRecharge = batteryResult
            }
            else -> {
            }
        }
        mReportFinishState = String(reportFinishChars)
        Log.e("devtrace", "after reportFinishState:$mReportFinishState")
    }

    //获取下一步操作取决item的资源id
    fun getNextStepResId(batteryResult: BatteryResult): Int? {
        processReportFinishState(batteryResult)
        var nextStepResId: Int? = null
        val reportFinishChars = mReportFinishState.toCharArray()
        for (i in 0..2) {
            if (reportFinishChars[i] == '0') {
                when (i) {
                    0 -> nextStepResId = R.string.title_test_battery
                    1 -> nextStepResId = R.string.title_open_systemtest
                    2 -> nextStepResId = R.string.title_charge_health
                    else -> {
                    }
                }
                break
            }
        }
        return nextStepResId
    }

    //获取下一个intent
    fun getNextIntent(context: Context, batteryResult: BatteryResult): Intent? {
        processReportFinishState(batteryResult)

        var nextIntent: Intent? = null
        val reportFinishChars = mReportFinishState.toCharArray()
        for (i in 0..2) {
            if (reportFinishChars[i] == '0') {
                when (i) {
                    0 -> nextIntent = Intent(context, BatterySelectActivity::class.java)
                            .putExtra("type", Constant.BATTERY_TYPE_HEALTH)
                    1 -> nextIntent = Intent(context, SystemTestActivity::class.java)
                    2 -> nextIntent = Intent(context, RechargeTestActivity::class.java)
                    else -> {
                    }
                }
                break
            }
        }
        Log.e("devtrace", "NextIntent:" + nextIntent?.component?.className)
        return nextIntent
    }

    fun saveToReport(context: BaseActivity) {
        //启动协程
        val scope = CoroutineScope(Dispatchers.Main)
        scope.launch {
            try {
                val msg = context.getString(R.string.tips_report_save)
                context.showLoading(msg)
                // Stages that were never run pass a null slot to the PDF builder.
                val localPdfPath = PDFUtils().createBatteryPDF(context, mBatteryHealth,mBatterySystem,mBatteryRecharge)
                NLog.d("devlog", "pdfPath=${localPdfPath}")
                context.hideLoading()
                // An empty path means no PDF was produced, so the user is sent to the local result
                // screen instead of the viewer.
                if (TextUtils.isEmpty(localPdfPath)) {
                    toLocalReport(context)
                } else {
                    //统一更新字段
                    mBatteryHealth?.run {
                        reportPath = localPdfPath
                        reportName = Tools.getReportName(context, localPdfPath)
                        DaoManager.updateBatteryResult(this)
                    }

                    mBatterySystem?.run {
                        reportPath = localPdfPath
                        reportName = Tools.getReportName(context, localPdfPath)
                        DaoManager.updateBatteryResult(this)
                    }

                    mBatteryRecharge?.run {
                        reportPath = localPdfPath
                        reportName = Tools.getReportName(context, localPdfPath)
                        DaoManager.updateBatteryResult(this)
                    }

                    context.startActivity(
                            Intent(context, PDFReportActivity::class.java)
                                    .putExtra(Constant.PDF_REPORT_PATH, localPdfPath)
                                    .putExtra(Constant.TO_MAIN, true)
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                context.hideLoading()
                toLocalReport(context)
            }
            // Runs after success and failure alike, so the next report starts from "000" with
            // empty slots. toLocalReport must run before this, because it reads the slots.
            reset()
        }
    }

    /**
     * Opens the screen for the first stored result in the order health, system, recharge. Example:
     * if only system and recharge are stored, the system screen opens. With no stored result,
     * nothing starts, and only the health screen gets the TO_MAIN flag.
     */
    private fun toLocalReport(context: Context) {
        //跳转到本地详情页面, 默认先跳转到健康检测
        val bResults= listOf<BatteryResult?>(mBatteryHealth,mBatterySystem,mBatteryRecharge)
        var innerResult:BatteryResult?=null
        for (result in bResults){
            if (result!=null){
                innerResult=result
                break
            }
        }
        innerResult?.run {
            when(type){
                Constant.BATTERY_TYPE_HEALTH->{
                    context.startActivity(
                            Intent(context, TestResultsActivity::class.java)
                                    .putExtra(Constant.BATTERY_RESULT, innerResult)
                                    .putExtra(Constant.TO_MAIN, true))
                }
                Constant.BATTERY_TYPE_SYSTEM->{
                    context.startActivity(
                            Intent(context, SystemTestActivity::class.java)
                                    .putExtra(Constant.BATTERY_RESULT, innerResult)
                    )
                }
                else->{
                    context.startActivity(
                            Intent(context, RechargeTestActivity::class.java)
                                    .putExtra(Constant.BATTERY_RESULT, innerResult)
                    )
                }
            }
        }
    }

    /**
     * True once a health result has been recorded since the last reset.
     */
    fun isBatteryHealthTest():Boolean{
        val reportFinishChars = mReportFinishState.toCharArray()
        return reportFinishChars[0] == '1'
    }

    fun reset() {
        mReportFinishState = "000"
        mBatteryHealth = null
        mBatterySystem = null
        mBatteryRecharge = null
    }


    companion object {
        @Volatile
        @get:JvmName("instanceOrNew")
        private var instance: FullReportManage? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = FullReportManage()
                        }
                    }
                }
                return field
            }

        fun getInstance(): FullReportManage {
            return instance!!
        }


    }
}
