/*
 * A dialog that shows the clamp connection's state as text from bt_connect_states, with retry and
 * close buttons whose actions the caller supplies. It opens in the scanning state, and retry shows
 * only in the failed state.
 */
package com.renvenix.baselib.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.renvenix.baselib.R
import com.renvenix.baselib.battery.api.TCBleAPI

/** Shows the clamp connection's state (TCBleAPI.STATE_*); retry shows once the connection failed. */
class BTConnectDialog(context: Context) : Dialog(context) {
    private val mState: TextView
    private val mRetry: Button
    private val mClose: Button

    init {
        setContentView(R.layout.dialog_bt_connect)
        // A touch outside the dialog does not close it, so it is closed by close or by the caller.
        setCanceledOnTouchOutside(false)
        mState = findViewById(R.id.tv_connect_state)
        mRetry = findViewById(R.id.btn_retry)
        mClose = findViewById(R.id.btn_close)
        setConnectState(TCBleAPI.STATE_SCANNING)
    }

    fun setConnectState(state: Int) {
        // The state is used as an array index, so every state value must fall within
        // bt_connect_states; a value outside it throws.
        mState.text = context.resources.getStringArray(R.array.bt_connect_states)[state]
        // Each call sets retry's visibility again, so retry hides once the state moves on from
        // failed.
        mRetry.visibility = if (state == TCBleAPI.STATE_FAILED) View.VISIBLE else View.GONE
    }

    fun setOnRetryClickListener(listener: View.OnClickListener) {
        mRetry.setOnClickListener(listener)
    }

    fun setOnCloseClickListener(listener: View.OnClickListener) {
        mClose.setOnClickListener(listener)
    }
}
