/*
 * Lets the user pick a target value for one battery standard, bounded by the min and max of the
 * BatteryStandBean passed in the intent, and sends it to the tester. The edit text and the seek
 * bar mirror each other: each listener converts between the value range and the 0–100 progress
 * scale, and the two flags suppress the echo that a programmatic change would cause. The next
 * button calls setBatteryCapacity. When that reply passes checkCmdData, onBatteryResult starts the
 * battery test, and the test reply is saved with DaoManager and opened in TestResultsActivity.
 */
package com.renvenix.baselib.ui.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView

import com.renvenix.baselib.R
import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.base.BaseTestActivity
import com.renvenix.baselib.battery.cmd.BaseCmd
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.BatteryStandBean
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.utils.Constant
import com.renvenix.baselib.utils.NLog
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.utils.SimpleSeekBarChangeListener
import com.renvenix.baselib.utils.SimpleTextWatch
import kotlinx.android.synthetic.main.activity_battery_standard_select.*

class BatteryStandardSelectActivity : BaseTestActivity() {

    // Stays null when the intent carries no "battery_standard" extra; then the default range below
    // applies and the stored result gets a null standard and unit.
    private var mBatteryStandInfo: BatteryStandBean? = null

    // Taken from the bean's position and passed as the first argument of setBatteryCapacity.
    var mBatteryStandard: Int = 0
    // Bounds of the accepted value, overwritten from the bean; the seek bar maps minBattery to 0
    // and maxBattery to 100.
    var maxBattery = 2000
    var minBattery = 100
    var isSetProgress = false       //是否设置absseekbar的进度
    var isInputEditValue = false    //是否edittext的文字改变

    override fun initData() {

    }

    override fun layoutId(): Int {
        return com.renvenix.baselib.R.layout.activity_battery_standard_select
    }

    override fun setLeftTitle(): String {
        return getString(com.renvenix.baselib.R.string.standard_select)
    }

    override fun initView() {
        super.initView()
        mBatteryStandInfo = intent.getParcelableExtra("battery_standard")
        if (mBatteryStandInfo != null) {
            mBatteryStandard = mBatteryStandInfo!!.position
            val tv_content_title = findViewById<TextView>(com.renvenix.baselib.R.id.tv_content_title)
            tv_content_title.text = mBatteryStandInfo!!.standard
            et_value.setText(mBatteryStandInfo!!.min.toString())
            et_value.setSelection(mBatteryStandInfo!!.min.toString().length)
            val tv_unit = findViewById<TextView>(com.renvenix.baselib.R.id.tv_unit)
            tv_unit.text = mBatteryStandInfo!!.unit
            val tv_min = findViewById<TextView>(com.renvenix.baselib.R.id.tv_min)
            tv_min.text = mBatteryStandInfo!!.min.toString() + mBatteryStandInfo!!.unit
            val tv_max = findViewById<TextView>(com.renvenix.baselib.R.id.tv_max)
            tv_max.text = mBatteryStandInfo!!.max.toString() + mBatteryStandInfo!!.unit
            maxBattery = mBatteryStandInfo!!.max
            minBattery = mBatteryStandInfo!!.min
        }

        et_value.addTextChangedListener(object : SimpleTextWatch() {
            override fun afterTextChanged(s: Editable?) {
                // Only typing by the user is handled; setText calls made while the field has no
                // focus, such as after clearFocus in the seek bar listener, skip the sync.
                if (!et_value.hasFocus()) return
                // Marks the next onProgressChanged as caused by this text, so it does not write
                // the value back into the field.
                isInputEditValue = true
                if (TextUtils.isEmpty(s)) {
                    sb.setProgress(0)
                } else {
                    val value: String = s.toString()
                    val i = value.trim().toInt()
                    if (i > maxBattery) {
                        sb.setProgress(100)
                    } else if (i < minBattery) {
                        sb.setProgress(0)
                    } else {
                        // Linear map to progress, truncated: with range 100–1000 and input 550,
                        // 100/900 × 450 = 50.
                        val values = (100f / (maxBattery - minBattery)) * (i - minBattery)
                        sb.setProgress(values.toInt())
                    }
                }
            }
        })

        sb.setOnSeekBarChangeListener(object : SimpleSeekBarChangeListener() {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                NLog.d("jdoe", "onProgressChanged enter.progress=$progress,sb.progress=${sb.getProgress()},isSetProgress=$isSetProgress")
                // Consumes one flag-marked change from setProgress or the text watcher and resets
                // both flags, so only later user drags update the text.
                if (isSetProgress || isInputEditValue) {
                    isSetProgress = false
                    isInputEditValue = false
                    return
                }
                // Inverse map: progress 50 with range 100–1000 gives 900/100 × 50 = 450, so the
                // text becomes 550; clearing focus keeps the text watcher from mapping it back.
                val value = ((maxBattery - minBattery) / 100f) * sb.getProgress()
                val text = (minBattery + value).toInt().toString()
                et_value.setText(text)
                et_value.clearFocus()
            }

            // Writes the final progress value into the field again when the drag ends, even if
            // onProgressChanged skipped it.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val value = ((maxBattery - minBattery) / 100f) * sb.getProgress()
                val text = (minBattery + value).toInt().toString()
                et_value.setText(text)
                et_value.clearFocus()
            }
        })

        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val s = et_value.text.toString()
                val standard = s.trim()
                if (TextUtils.isEmpty(standard)) {
                    NToast.shortToast(this@BatteryStandardSelectActivity, R.string.tip_enter_standard)
                } else if (standard.toInt() in minBattery..maxBattery) {
                    showLoading()
                    mBaseCmd.setBatteryCapacity(mBatteryStandard, standard.toInt())
                } else {
                    NToast.shortToast(this@BatteryStandardSelectActivity,
                        this@BatteryStandardSelectActivity.getString(
                            R.string.tip_enter_suitable_value,
                            minBattery,
                            maxBattery
                        )
                    )

                }
            }

        })

        //范围为100~1000时显示容量快捷选择
        rg.visibility = if (maxBattery == 1000 && minBattery == 100) View.VISIBLE else View.GONE
        // Each preset button fills the field and moves the seek bar through setProgress; other ids
        // are ignored.
        rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb_battery_capacity_350 -> {
                        setProgress("350")
                    }
                    R.id.rb_battery_capacity_550 -> {
                        setProgress("550")
                    }

                    R.id.rb_battery_capacity_650 -> {
                        setProgress("650")
                    }

                    R.id.rb_battery_capacity_750 -> {
                        setProgress("750")
                    }
                }
            }

        })

    }

    // Sets isSetProgress first so that the onProgressChanged raised by sb.setProgress is skipped
    // instead of rewriting the text; the position uses the same formula as the text watcher.
    private fun setProgress(value: String){
        //选择以上四个值，设置进度条到对应进度
        isSetProgress = true
        et_value.setText(value)
        val valueInt = value.toInt()
        val values = (100f / (maxBattery - minBattery)) * (valueInt - minBattery)
        NLog.d("jdoe","values=$values")
        sb.setProgress(values.toInt())
    }

    override fun onBatteryResult(state: Int, cmdData: String) {
        when (state) {
            BaseCmd.CMD_CAPACITY -> {
                // On a failed capacity reply the loading view is hidden here, because no test
                // reply will follow.
                if (mBaseCmd.checkCmdData(cmdData)) {
                    mBaseCmd.setBatteryTest()
                } else {
                    hideLoading()
                    NToast.shortToast(this, getString(R.string.write_data_error))
                }
            }
            BaseCmd.CMD_BATTERY_TEST -> {
                hideLoading()
                if (mBaseCmd.checkBatteryTestState(cmdData)) {
                    val value: String = et_value.text.toString()
                    // The current field text is passed as the value for the result, so it must
                    // still hold the value that was sent.
                    val data: BatteryResult = mBaseCmd.getBatteryTestData(value.trim(), cmdData)
                    data.type = Constant.BATTERY_TYPE_HEALTH
                    data.standard = mBatteryStandInfo?.standard
                    data.unit = mBatteryStandInfo?.unit
                    NLog.d("asmith", "db:" + data)
                    BaseApplication.getInstance().mIsStartHealth = true
                    DaoManager.insertBatteryResult(data)
                    startActivity(Intent(this, TestResultsActivity::class.java)
                        .putExtra("battery_result", data)
                        .putExtra("to_main", true))
                } else {
                    NToast.shortToast(this, R.string.tip_check_fail_retry)
                }
            }
        }
    }

}
