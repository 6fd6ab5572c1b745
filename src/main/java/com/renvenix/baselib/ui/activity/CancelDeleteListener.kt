package com.renvenix.baselib.ui.activity

import android.view.View
import com.renvenix.baselib.view.TipDialog

/** Cancel in the delete dialog: nothing is deleted. */
class CancelDeleteListener(private val mDialog: TipDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        mDialog.dismiss()
    }
}
