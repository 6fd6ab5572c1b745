/*
 * Shows short or custom-length toasts from a string or a resource id, and does nothing when the
 * context is null.
 */
package com.renvenix.baselib.utils

import android.content.Context
import android.widget.Toast

object NToast {
    @JvmStatic
    fun shortToast(context: Context?, resId: Int) {
        // With a null context the string is not looked up and no toast is shown.
        context?.let { shortToast(it, it.getString(resId)) }
    }

    @JvmStatic
    fun shortToast(context: Context?, msg: String) {
        showToast(context, msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun shortToast(context: Context?, msg: String, gravity: Int) {
        // The gravity is applied with zero x and y offsets.
        context ?: return
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    @JvmStatic
    fun showToast(context: Context?, msg: String, duration: Int) {
        context ?: return
        Toast.makeText(context, msg, duration).show()
    }
}
