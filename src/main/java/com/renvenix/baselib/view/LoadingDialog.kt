/*
 * A dialog with the loading layout whose message text can be changed.
 */
package com.renvenix.baselib.view

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.renvenix.baselib.R

class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_loading)
    }

    fun setLoadMessage(msg: String) {
        findViewById<TextView>(R.id.tv_load_message).text = msg
    }
}
