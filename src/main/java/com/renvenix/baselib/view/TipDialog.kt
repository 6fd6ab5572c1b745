/*
 * A message dialog with cancel and confirm buttons whose texts and actions can be changed. By
 * default, both buttons only close the dialog.
 */
package com.renvenix.baselib.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renvenix.baselib.R

/** A message with cancel and confirm buttons. */
class TipDialog(context: Context) : Dialog(context) {
    private val mMessage: TextView
    private val mConfirm: Button
    private val mCancel: Button

    init {
        setContentView(R.layout.dialog_tip)
        mMessage = findViewById(R.id.tv_message)
        mConfirm = findViewById(R.id.btn_confirm)
        mCancel = findViewById(R.id.btn_cancel)
        // These default listeners close the dialog. Setting a new listener through the setters
        // below replaces them, and that listener must then call dismiss itself.
        mConfirm.setOnClickListener { dismiss() }
        mCancel.setOnClickListener { dismiss() }
    }

    fun setMessageLeft(left: Boolean) {
        // START aligns the message to the left in left-to-right layouts; otherwise the message is
        // centred.
        mMessage.gravity = if (left) Gravity.START else Gravity.CENTER
    }

    fun setMessage(resId: Int) {
        mMessage.setText(resId)
    }

    fun setMessage(message: String) {
        mMessage.text = message
    }

    fun setConfirmStr(text: String) {
        mConfirm.text = text
    }

    fun setCancel(text: String) {
        mCancel.text = text
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        mConfirm.setOnClickListener(listener)
    }

    fun setOnCancelClickListener(listener: View.OnClickListener) {
        mCancel.setOnClickListener(listener)
    }
}
