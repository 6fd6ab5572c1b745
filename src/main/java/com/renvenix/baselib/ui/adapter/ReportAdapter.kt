/*
 * Binds each BatteryResult to a list row showing its report name, test time and a selection
 * checkbox, and tracks which row was ticked most recently. convert repairs the item's reportName
 * before display and installs a click handler that flips the item's isChecked flag, updates
 * mLastPosition and tells the owning ReportNewActivity to refresh its rename button.
 * getSelectedPosition and getSelectedData read that shared position. setActivity must run before
 * any checkbox tap, because the handler reads the lateinit field.
 */
package com.renvenix.baselib.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.ui.activity.ReportNewActivity
import com.renvenix.baselib.utils.NLog
import com.renvenix.baselib.utils.Tools
import com.renvenix.baselib.utils.UIUtils

class ReportAdapter : BaseQuickAdapter<BatteryResult, BaseViewHolder>(R.layout.item_report_list,null) {
    /**
     * Adapter position of the last row ticked, or -1 after an untick or reset. It holds one index
     * even when several rows are checked: ticking rows 2 and then 5 leaves 5, and unticking 5
     * gives -1 while row 2 stays checked.
     */
    private var mLastPosition = 0
    private lateinit var activity: ReportNewActivity
    override fun convert(holder: BaseViewHolder, item: BatteryResult) {
        NLog.d("devlog", "convert enter.reportPath=${item.reportPath}")
        // 报告名为空或与报告路径不一致时重新设置reportName
        if (TextUtils.isEmpty(item.reportName) || item.reportName != Tools.getReportName(context, item.reportPath)) {
            if (!TextUtils.isEmpty(item.reportPath)) {
                val reportName = Tools.getReportName(context, item.reportPath)//设置reportName
                item.reportName=reportName
            } else {
                // With no report path, the name is derived from the test timestamp instead.
                val reportName = Tools.getReportName(item.testTime)//设置reportName
                item.reportName=reportName
            }
        }
        NLog.d("devlog", "convert enter.reportName=${item.reportName}")
        holder.setText(R.id.title,item.reportName) //设置报告名
        holder.setText(R.id.time,UIUtils.millis2String(item.testTime)) //设置测试时间
        // The box is set from the item on every bind because row views are recycled between items.
        holder.getView<CheckBox>(R.id.cb_list_select).isChecked = item.isChecked
        holder.getView<CheckBox>(R.id.cb_list_select).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Branches on the item's stored flag, not on the box, so each tap toggles
                // item.isChecked.
                if (!item.isChecked){
                    holder.getView<CheckBox>(R.id.cb_list_select).isChecked = true
                    mLastPosition = holder.adapterPosition
                    item.isChecked=true
                } else {
                    mLastPosition = -1
                    item.isChecked=false
                }
                if(activity!=null){
                    activity.setRenameBtnEnable()
                }
            }
        })
    }

    fun getSelectedPosition():Int{
        return mLastPosition
    }
    /**
     * Valid only while mLastPosition is a real index into data, not -1.
     */
    fun getSelectedData():BatteryResult{
        return data.get(mLastPosition)
    }
    fun resetSelectedPosition(){
        mLastPosition = -1
    }
    fun setAllSelected(){
        if(data!=null&&!data.isEmpty()){
            for(bResult in data){
                bResult.isChecked=true
            }
            // Rebinds every row so the recycled checkboxes pick up the new flags; an empty list
            // triggers no refresh.
            notifyDataSetChanged()
        }
    }
    fun setAllunSelected(){
        if(data!=null&&!data.isEmpty()){
            for(bResult in data){
                bResult.isChecked=false
            }
            resetSelectedPosition()
            notifyDataSetChanged()
        }
    }
    fun setActivity(activity: ReportNewActivity){
        this.activity=activity
    }
}
