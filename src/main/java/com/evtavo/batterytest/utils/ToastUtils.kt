/*
 * Shows a short toast through the application object, from any screen.
 */
package com.evtavo.batterytest.utils

import com.renvenix.baselib.base.BaseApplication
import com.renvenix.baselib.utils.NToast

object ToastUtils {
    fun showToast(msg: String) {
        NToast.shortToast(BaseApplication.getInstance(), msg)
    }
}
