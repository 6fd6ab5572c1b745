/*
 * Backs the share grid with a fixed list, inflating one item view per entry and filling in its
 * icon and name.
 */
package com.renvenix.baselib.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.ResolveInfoLink

/** The share screen's grid: an icon and a name per entry. */
class ShareAdapter(private val mList: List<ResolveInfoLink>, private val mContext: Context) : BaseAdapter() {
    override fun getCount(): Int {
        return mList.size
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, because the list holds no stable ids of its own.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused as it is, and both of its fields are overwritten, so no
        // earlier entry's icon or name stays on it.
        val view = convertView ?: LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false)
        view.findViewById<ImageView>(R.id.iv_share_icon).setImageResource(mList[position].icon)
        view.findViewById<TextView>(R.id.tv_share_name).text = mList[position].name
        return view
    }
}
