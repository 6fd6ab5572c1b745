/*
 * Parses each standard from a string array into a BatteryStandBean whose position is its array
 * index, lists the names, and sends the tapped bean as a Parcelable extra under
 * Constant.BATTERY_STANDARD.
 */
package com.renvenix.baselib.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import com.evtavo.batterytest.base.BaseActivity
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryStandBean
import com.renvenix.baselib.utils.Constant

/** The battery standards (R.array.battery_standards); the one picked opens BatteryStandardSelectActivity. */
class BatterySelectActivity : BaseActivity() {
    private lateinit var mStandards: List<BatteryStandBean>

    override fun layoutId(): Int {
        return R.layout.activity_battery_select
    }

    override fun showToolbar(): Boolean {
        return true
    }

    override fun setLeftTitle(): String {
        return getString(R.string.standard_select)
    }

    override fun initData() {
        // Each item reads name|unit|min|max; e.g. item 2 "N|A|200|800" becomes position 2,
        // standard N, unit A, min 200, max 800. A short item or a non-number throws while the
        // screen opens.
        mStandards = resources.getStringArray(R.array.battery_standards).mapIndexed { position, item ->
            val fields = item.split("|")
            BatteryStandBean(position, fields[0], fields[1], fields[2].toInt(), fields[3].toInt())
        }
    }

    override fun initView() {
        val list = findViewById<ListView>(R.id.lv_standard)
        // Row order matches mStandards, so the click position indexes it directly.
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mStandards.map { it.standard })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, BatteryStandardSelectActivity::class.java)
                .putExtra(Constant.BATTERY_STANDARD, mStandards[position]))
        }
    }

    override fun start() {
    }

    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, BatterySelectActivity::class.java).putExtra("type", type))
        }
    }
}
