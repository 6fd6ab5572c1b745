/*
 * Prints an existing PDF through the system print service, and writes the saved test results into
 * a new one-page PDF report. For printing, the file's bytes are copied unchanged into the print
 * destination. For the report, the results are written in the order health, system, recharge, each
 * under a heading with its test time, on a page headed by the title and the creation time.
 * createBatteryPDF runs on the IO dispatcher, so it must be called from a coroutine.
 */
package com.renvenix.baselib.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class PDFUtils {

    /** Hands the PDF at path to the print system; onDone runs once the job has been handed over. */
    @JvmOverloads
    fun printPdf(activity: Activity, path: String, onDone: (() -> Unit)? = null) {
        val file = File(path)
        // The adapter below only reads the file when the print framework asks it to, so the file
        // must still exist after this method returns.
        val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        printManager.print(file.name, object : PrintDocumentAdapter() {
            override fun onLayout(oldAttributes: PrintAttributes?, newAttributes: PrintAttributes?, cancellationSignal: CancellationSignal?,
                                  callback: LayoutResultCallback, extras: Bundle?) {
                // A cancelled layout is reported as cancelled, and no document info is sent.
                if (cancellationSignal?.isCanceled == true) {
                    callback.onLayoutCancelled()
                    return
                }
                // No page count is set, so the print framework counts the pages itself. Passing
                // true marks the layout as changed, so onWrite is always called afterwards.
                callback.onLayoutFinished(PrintDocumentInfo.Builder(file.name)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
            }

            override fun onWrite(pages: Array<out PageRange>?, destination: ParcelFileDescriptor, cancellationSignal: CancellationSignal?,
                                 callback: WriteResultCallback) {
                try {
                    // The whole file is copied whatever page ranges were asked for, and the copy
                    // is reported as ALL_PAGES to match.
                    FileInputStream(file).use { input -> FileOutputStream(destination.fileDescriptor).use { input.copyTo(it) } }
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: IOException) {
                    // Only an IOException is reported as a failed write; any other exception is
                    // not caught here.
                    callback.onWriteFailed(e.message)
                }
            }

            override fun onFinish() {
                // The print framework calls onFinish when the print job ends, so onDone runs once
                // per job.
                onDone?.invoke()
            }
        }, null)
    }

    /**
     * Writes one PDF report, under Tools.getReportFile, holding every given result. Returns its
     * path, or "" when nothing could be written.
     */
    suspend fun createBatteryPDF(context: Context, health: BatteryResult?, system: BatteryResult?, recharge: BatteryResult?): String =
        withContext(Dispatchers.IO) {
            // Null results are dropped, and the rest keep the order health, system, recharge. With
            // all three null, no file is made.
            val results = listOfNotNull(health, system, recharge)
            if (results.isEmpty()) return@withContext ""
            // One timestamp is used for both the file name and the date printed under the title,
            // so the two match.
            val time = System.currentTimeMillis()
            // The name follows Report_yyyyMMdd_HHmmss, so two reports made in the same second get
            // the same path and the later one replaces the earlier one.
            val file = File(Tools.getReportFile(context), Tools.getReportName(time) + ".pdf")
            try {
                // PDFBox on Android needs this call before its fonts are used.
                PDFBoxResourceLoader.init(context.applicationContext)
                PDDocument().use { document ->
                    val page = PDPage(PDRectangle.A4)
                    document.addPage(page)
                    PDPageContentStream(document, page).use { stream ->
                        stream.beginText()
                        stream.setFont(PDType1Font.HELVETICA_BOLD, 18f)
                        stream.setLeading(20f)
                        // The text starts 50 points from the left edge and 60 points below the
                        // top. With a leading of 20, each newLine moves down 20 points.
                        stream.newLineAtOffset(50f, page.mediaBox.height - 60f)
                        stream.showText(context.getString(R.string.report_pdf_title))
                        stream.newLine()
                        stream.setFont(PDType1Font.HELVETICA, 12f)
                        stream.showText(UIUtils.millis2String(time))
                        for (result in results) {
                            stream.newLine()
                            // Two newLines leave one blank line above each result's heading.
                            stream.newLine()
                            stream.setFont(PDType1Font.HELVETICA_BOLD, 14f)
                            // Any type other than system or recharge is headed as a battery test.
                            stream.showText(context.getString(when (result.type) {
                                Constant.BATTERY_TYPE_SYSTEM -> R.string.title_open_systemtest
                                Constant.BATTERY_TYPE_RECHARGE -> R.string.title_charge_health
                                else -> R.string.title_test_battery
                            }) + "  " + UIUtils.millis2String(result.testTime))
                            stream.setFont(PDType1Font.HELVETICA, 12f)
                            // showText draws a single line, so describeResult's text is split on
                            // newlines and each part is written on a line of its own.
                            for (line in Tools.describeResult(context, result).split("\n")) {
                                stream.newLine()
                                stream.showText(line)
                            }
                        }
                        // The text block is ended while the stream is still open; the use block
                        // then closes the stream before the document is saved.
                        stream.endText()
                    }
                    document.save(file)
                }
                // The path is returned only after the document has been saved and closed.
                file.absolutePath
            } catch (e: Exception) {
                // Any exception, including one from text the font cannot encode, is logged. The
                // partly written file is then deleted and "" is returned.
                NLog.e("PDFUtils", "report not written: $e")
                file.delete()
                ""
            }
        }
}
