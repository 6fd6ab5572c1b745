/*
 * Shows a PDF report whose file path arrives in the "pdf_report_path" extra, and offers printing
 * through PDFUtils and sharing through a popup. The toolbar back action and the system back key
 * both follow the "to_main" extra: when it is true they open MainForPadActivity by explicit class
 * name, otherwise they use the default behaviour.
 */
package com.renvenix.baselib.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.renvenix.baselib.R
import com.github.barteksc.pdfviewer.PDFView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.utils.PDFUtils
import com.renvenix.baselib.utils.RequestPermission
import com.renvenix.baselib.view.ShareDialog
import com.evtavo.batterytest.base.BaseActivity

import java.io.File

class PDFReportActivity :BaseActivity(){

    var mUri: Uri?=null
    /**
     * Defaults to true, so leaving without the extra returns to the main screen.
     */
    private var mNeedBackToMain = true
    override fun layoutId(): Int {
       return R.layout.activity_pdf_report
    }

    override fun initData() {
        mNeedBackToMain = intent.getBooleanExtra("to_main", true)
    }
    override fun setLeftTitle(): String {
        return getString(R.string.report_title)
    }

    override fun showToolbar(): Boolean {
        return true
    }

    override fun setRightTitle(): String {
       return getString(R.string.report_share)
    }
    override fun initView() {
        if (!RequestPermission.isGrantExternalRW(this)) {
            finish()
        }
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        setStatusBar(R.color.main_bg)
        val reportPath = intent.getStringExtra("pdf_report_path")
        // Nothing is loaded into the viewer when the extra is absent.
        reportPath?.let {
            findViewById<PDFView>(R.id.pdfView).fromFile(File(it)).load()
        }

        findViewById<ImageView>(R.id.iv_print).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                PDFUtils().printPdf(this@PDFReportActivity,reportPath!!,{
                    // runOnUiThread makes the toast show on the main thread, whichever thread
                    // calls the print callback.
                    runOnUiThread(object :Runnable{
                        override fun run() {
                            NToast.showToast(this@PDFReportActivity, getString(R.string.tips_print), Toast.LENGTH_LONG)
                        }
                    })
                })
            }
        })
        getRightTitleView()?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                share(reportPath!!)
            }
        })

    }
    /**
     * Built on the first share tap and reused later, so the path captured at that first tap serves
     * every later selection.
     */
    var sharePopupView: BasePopupView? = null
    private fun share(reportPath:String){
        if (sharePopupView == null) {
            sharePopupView = XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(ShareDialog(this, object : ShareDialog.OnSelect {
                    override fun select(position: Int) {
                        // Only the first option is handled: it sends the PDF through an
                        // ACTION_SEND intent restricted to the Bluetooth package.
                        if (position == 0) {
                            val intent = Intent(Intent.ACTION_SEND)
                            intent.type = "application/pdf"
                            intent.setPackage("com.android.bluetooth")
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mine_title_report))
                            intent.putExtra(Intent.EXTRA_STREAM, getUri(File(reportPath)))
                            startActivity(intent)
                        }
                    }
                }))
        }
        sharePopupView?.show()
    }
    override fun setLeftClick() {
        if (mNeedBackToMain) {
            backToMain()
        } else {
            super.setLeftClick()
        }
    }

    override fun onBackPressed() {
        if (mNeedBackToMain) {
            backToMain()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Targets a component by package and class name rather than by class reference, so that
     * activity has to exist in the named package.
     */
    private fun backToMain() {
        val intent = Intent()
        // The two literals never match, so packageName is always "com.renvenix.bst360".
        val packageName = if ("renvenix" == "xk")  "com.evtavo.batterytest" else  "com.renvenix.bst360"
        intent.setClassName(packageName, "com.evtavo.batterytest.ui.activity.MainForPadActivity")
        startActivity(intent)
    }

    /**
     * From Android N a file URI cannot be exposed to other apps, so a FileProvider content URI
     * under the authority "com.renvenix.bst360" is used; older versions get a plain file URI. The
     * result is also kept in mUri.
     */
    fun getUri(file: File?): Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mUri = FileProvider.getUriForFile(this, "com.renvenix.bst360", file!!)
        } else {
            mUri = Uri.fromFile(file)
        }
        return mUri
    }
    override fun start() {

    }

}
