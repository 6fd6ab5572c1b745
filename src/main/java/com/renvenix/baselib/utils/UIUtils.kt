/*
 * Checks whether location is on, opens the location settings screen, and formats epoch
 * milliseconds for display.
 */
package com.renvenix.baselib.utils

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UIUtils {
    /** Whether a location provider is on, which LE scanning needs from Android 6.0. */
    @JvmStatic
    fun isOPen(context: Context?): Boolean {
        // A null context, or a missing location service, counts as off.
        val lm = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return false
        // Either the GPS provider or the network provider being on is enough.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** Opens the location settings. */
    @JvmStatic
    fun openGPS(context: Context?) {
        context?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    @JvmStatic
    fun millis2String(millis: Long?): String {
        // A null time gives "". Otherwise the time is shown in the default locale and time zone,
        // for example "yyyy-MM-dd HH:mm:ss".
        return if (millis == null) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(millis))
    }
}
