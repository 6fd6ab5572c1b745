/*
 * A bottom sheet, built on XPopup's BottomPopupView, with one row for each entry of share_ways. A
 * tap closes the sheet and then reports the row's position through OnSelect.
 */
package com.renvenix.baselib.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.renvenix.baselib.R

/** The ways to share a report (R.array.share_ways, position 0 is Bluetooth), shown from the bottom. */
class ShareDialog(context: Context, private val mOnSelect: OnSelect) : BottomPopupView(context) {

    interface OnSelect {
        fun select(position: Int)
    }

    /**
     * XPopup inflates this layout before onCreate runs, so ll_share_ways can be found there.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share
    }

    override fun onCreate() {
        val ways = findViewById<LinearLayout>(R.id.ll_share_ways)
        // The rows are built in code, so their order and count follow share_ways, and the position
        // passed on is the entry's index in that array.
        context.resources.getStringArray(R.array.share_ways).forEachIndexed { position, name ->
            val item = TextView(context)
            item.text = name
            item.textSize = 18f
            // These padding values are in pixels, not dp.
            item.setPadding(16, 24, 16, 24)
            item.setOnClickListener {
                // The sheet is closed before select runs, so select can open other UI without this
                // sheet still on top.
                dismiss()
                mOnSelect.select(position)
            }
            ways.addView(item)
        }
    }
}
