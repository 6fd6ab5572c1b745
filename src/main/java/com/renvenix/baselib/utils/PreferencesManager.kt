/*
 * Reads and writes string values in the app's private "bst360" preferences file.
 */
package com.renvenix.baselib.utils

import android.content.Context
import android.content.SharedPreferences

class PreferencesManager private constructor(context: Context) {
    /**
     * The Context caches SharedPreferences by file name within a process, so every instance of
     * this class works on the same data.
     */
    private val mPreferences: SharedPreferences = context.getSharedPreferences("bst360", Context.MODE_PRIVATE)

    fun get(key: String): String {
        // A missing key, or a stored null, reads as "".
        return mPreferences.getString(key, "") ?: ""
    }

    fun put(key: String, value: String) {
        // apply() updates memory at once and writes to disk in the background, so a get straight
        // after put already sees the new value.
        mPreferences.edit().putString(key, value).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): PreferencesManager {
            // A new wrapper is made on every call. It holds the application context, so keeping it
            // does not keep an Activity alive.
            return PreferencesManager(context.applicationContext)
        }
    }
}
