/*
 * Builds the folders and names for reports, checks email addresses, and formats a BatteryResult as
 * text. getReportFile builds on getBst360File, and both create their folder when it is missing, so
 * callers can write into the returned path at once. describeResult chooses a string template by
 * result type and fills in the readings, with each level or pass/fail state turned into a word.
 */
package com.renvenix.baselib.utils

import android.content.Context
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Tools {
    companion object {
        /** The app's own folder, made when missing. */
        fun getBst360File(context: Context): String {
            // When external storage is not available, the folder goes under the internal files
            // directory instead.
            val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "BST360")
            // The result of mkdirs is ignored, so an existing folder is fine, but a failure to
            // create one goes unnoticed until a write fails.
            dir.mkdirs()
            return dir.absolutePath
        }

        /** Where the PDF reports are kept. */
        fun getReportFile(context: Context): String {
            val dir = File(getBst360File(context), "Report")
            dir.mkdirs()
            return dir.absolutePath
        }

        /** A report's name is its file's name without ".pdf". */
        fun getReportName(context: Context, path: String?): String {
            // Only the last path segment is kept: "/x/Report/Report_1.pdf" gives "Report_1", and a
            // null path gives "".
            return File(path ?: "").name.removeSuffix(".pdf")
        }

        /** The name of a report made at that time. */
        fun getReportName(time: Long?): String {
            // Locale.US keeps the digits ASCII in file names. A null time is formatted as time 0
            // in the device's time zone.
            return "Report_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(time ?: 0L))
        }

        fun isEmail(email: String?): Boolean {
            return email != null && Regex("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$").matches(email)
        }

        /** A result's readings as the result screens and the PDF show them, one per line. */
        fun describeResult(context: Context, result: BatteryResult): String {
            return when (result.type) {
                Constant.BATTERY_TYPE_SYSTEM -> context.getString(R.string.result_system, result.startVoltage,
                    context.getString(if (result.isStartVoltageLow) R.string.low else R.string.normal), result.startTime)
                Constant.BATTERY_TYPE_RECHARGE -> context.getString(R.string.result_recharge, result.onLoadVoltage, result.noLoadVoltage,
                    context.getString(when (result.noLoadVoltageState) {
                        Constant.BATTERY_VOLTAGE_LOW -> R.string.low
                        Constant.BATTERY_VOLTAGE_HIGH -> R.string.high
                        else -> R.string.normal
                    }), result.ripple, context.getString(if (result.rippleState) R.string.pass else R.string.fail))
                else -> context.getString(R.string.result_battery, result.voltage, result.cca, result.inputCCA, result.unit ?: "",
                    result.resistance, result.soc, result.soh,
                    context.resources.getStringArray(R.array.battery_states).getOrElse(result.state?.toIntOrNull() ?: -1) { "" })
            }
        }
    }
}
