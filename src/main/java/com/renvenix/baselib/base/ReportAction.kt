/*
 * Uploads one file per call on its own new thread and reports the outcome once through
 * PresenterCallback.
 */
package com.renvenix.baselib.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.renvenix.baselib.R
import com.renvenix.baselib.utils.NLog
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Hands a report to the report server (R.string.report_server_url), which mails it to the given
 * address. The file is the request body; the server answers {"code": n}, 0 when the mail went out.
 * The callback runs on the main thread.
 */
class ReportAction {
    fun shareReportByEmailLaunch(email: String, path: String, fileName: String, sn: String, code: String, callback: PresenterCallback) {
        val app = BaseApplication.getInstance()
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                // Each value is URL-encoded as UTF-8, so e.g. email a+b@x goes out as
                // email=a%2Bb%40x.
                val query = listOf("email" to email, "fileName" to fileName, "sn" to sn, "code" to code)
                    .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }
                val conn = URL(app.getString(R.string.report_server_url) + "?" + query).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10000
                conn.readTimeout = 30000
                conn.setRequestProperty("Content-Type", "application/octet-stream")
                val file = File(path)
                // A path that is not a regular file sends an empty body; use closes the stream
                // before the status is read.
                conn.outputStream.use { out -> if (file.isFile) file.inputStream().use { it.copyTo(out) } }
                // A non-200 status becomes the error code, e.g. 500; onSuccess means only HTTP 200
                // with a JSON body, so callers still check code.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    main.post { callback.onFailure(conn.responseCode) }
                    return@Thread
                }
                val answer = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                val data = Bundle()
                // A reply without an int code field yields -1.
                data.putInt("code", answer.optInt("code", -1))
                main.post { callback.onSuccess(data) }
            } catch (e: Exception) {
                NLog.e("ReportAction", "share failed: $e")
                main.post { callback.onFailure(-1) }
            }
        }.start()
    }
}
