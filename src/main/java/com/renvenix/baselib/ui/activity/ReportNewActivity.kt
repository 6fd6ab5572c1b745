/*
 * Lists the saved battery test results that have a report, and lets the user open, select, delete,
 * rename and share them. initRv loads the rows once from DaoManager into mResultList and hands
 * that list to a ReportAdapter. The rows' isChecked flags are the shared selection state, read by
 * getSelectedList, the delete, share and select-all buttons, and setRenameBtnEnable. Tapping a row
 * opens either a result screen chosen by its type or the PDF viewer. Sharing sends one report path
 * straight to ShareActivity, or zips several reports on a background thread first.
 */
package com.renvenix.baselib.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.BatteryResult
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.ui.adapter.ReportAdapter
import com.renvenix.baselib.utils.Constant
import com.renvenix.baselib.utils.NLog
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.utils.Tools
import com.renvenix.baselib.utils.ZipFileUtils
import com.renvenix.baselib.view.TipDialog
import com.evtavo.batterytest.base.BaseActivity
import java.io.File
import java.util.Calendar

class ReportNewActivity: BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.test_report
    }

    override fun initData() {
    }

    override fun setLeftTitle(): String {
        return getString(R.string.report_title)
    }

    override fun showToolbar(): Boolean {
        return true
    }

    override fun initView() {
        setStatusBar(R.color.main_bg)
        initRv()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.test_report_rv).layoutManager = LinearLayoutManager(this)
        mAdapter = ReportAdapter()
        mAdapter
            .setActivity(this)
        findViewById<RecyclerView>(R.id.test_report_rv).adapter = mAdapter

        // The adapter shows this layout when the loaded list is empty.
        mAdapter.setEmptyView(R.layout.empty_view)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (TextUtils.isEmpty(mAdapter.data[position].reportPath)) {
                val intent: Intent = when (mAdapter.data[position].type) {
                    Constant.BATTERY_TYPE_HEALTH -> Intent(this, TestResultsActivity::class.java)
                    Constant.BATTERY_TYPE_SYSTEM -> Intent(this, SystemTestActivity::class.java)
                    else -> Intent(this, RechargeTestActivity::class.java)
                }
                // The whole BatteryResult is passed as an extra, so it must be Serializable or
                // Parcelable for this overload to compile.
                intent.putExtra("battery_result", mAdapter.data[position])
                startActivity(intent)
            } else {
                startActivity(
                    Intent(this, PDFReportActivity::class.java)
                        .putExtra("pdf_report_path", mAdapter.data[position].reportPath)
                        .putExtra("to_main", false)
                )
            }
        }

         // getSelectedList reads the checked flags from mResultList. The selection only counts
         // if the adapter's rows are these same objects.
         mResultList = DaoManager.queryAllResult()
        mAdapter.setNewInstance(mResultList)

        findViewById<Button>(R.id.btn_rename).setOnClickListener(RenameClickListener(this))
        findViewById<Button>(R.id.btn_delete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                NLog.d("xyz", "btn_delete.position=" + mAdapter.getSelectedPosition())
                // Delete needs at least one checked row; otherwise a centred toast asks the user
                // to pick one.
                if (mAdapter.data != null && !mAdapter.data.isEmpty() && !getSelectedList().isEmpty()) {
                        mTipDialog.setMessage(R.string.tip_delete_report)
                        mTipDialog.setOnCancelClickListener(
                            CancelDeleteListener(
                                mTipDialog
                            )
                        )
                        // On confirm, the checked rows are deleted from the database and then
                        // removed from the adapter's list. removeAll matches by equals, so this
                        // relies on the selected objects being the adapter's own rows.
                        mTipDialog.setOnConfirmClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                DaoManager.deleteBatteryResultList(
                                    getSelectedList()
                                )
                                NToast.shortToast(
                                    this@ReportNewActivity,
                                    R.string.tip_delete_success
                                )
                                mTipDialog.dismiss()
                                mAdapter.notifyDataSetChanged()
                                mAdapter.data.removeAll(
                                    getSelectedList()
                                )
                                mAdapter.resetSelectedPosition()
                            }
                        })
                        mTipDialog.show()
                    } else {
                        NToast.shortToast(
                            this@ReportNewActivity,
                            getString(R.string.toast_need_one_report),
                            Gravity.CENTER
                        )
                    }
                }
            })

        findViewById<Button>(R.id.btn_share).setOnClickListener (object : View.OnClickListener {
            override fun onClick(v: View?) {
                NLog.d("xyz", "btn_share.list=" + getSelectedList())
                if (mAdapter.data != null && !mAdapter.data.isEmpty() && !getSelectedList().isEmpty()) {
                    val selectedList = getSelectedList()
                    // A single selection shares that report file directly, with no zip step.
                    if (selectedList.size == 1) {
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString("FilePath", selectedList[0].reportPath)
                        intent.putExtras(bundle)
                        intent.setClass(this@ReportNewActivity, ShareActivity::class.java)
                        startActivity(intent)
                    } else {
                        // several reports are zipped together before sharing
                        showLoading()
                        Thread(object : Runnable {
                            override fun run() {
                                val list: ArrayList<File> = ArrayList()
                                // getSelectedList is called again on the worker thread, so it
                                // reads the checked flags as they are at that moment.
                                for (result in getSelectedList()) {
                                    // Rows with a null path, or whose file no longer exists, are
                                    // skipped, so the zip can hold fewer files than were selected.
                                    if (result.reportPath != null) {
                                        val file = File(result.reportPath)
                                        if (file.exists()) {
                                            list.add(file)
                                        }
                                    }
                                }

                                // Every multi-report share targets the same SHARE.zip path under
                                // the directory returned by Tools.getBst360File.
                                val filePath =  Tools.getBst360File(this@ReportNewActivity) + "/SHARE.zip"
                                ZipFileUtils.zipFiles(
                                    list,
                                    File(filePath)
                                )

                                val intent = Intent()
                                val bundle = Bundle()
                                bundle.putString(
                                    "FilePath",
                                    filePath
                                )
                                intent.putExtras(bundle)
                                intent.setClass(this@ReportNewActivity, ShareActivity::class.java)
                                startActivity(intent)

                                hideLoading()
                            }
                        }).start()
                    }
                } else {
                    NToast.shortToast(
                        this@ReportNewActivity,
                        getString(R.string.toast_need_one_report),
                        Gravity.CENTER
                    )
                }

            }
        })

        findViewById<Button>(R.id.btn_selectall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The button's current label stands for the select-all state. If it shows the
                // unselect text, every row is checked and this click unchecks them all; otherwise
                // it checks them all. The label is then flipped to match.
                val selectallShow = getString(R.string.common_unselect)
                val selectAll = findViewById<Button>( R.id.btn_selectall)
                if (selectallShow.equals(selectAll.text.toString())) {
                    mAdapter.setAllunSelected()
                    findViewById<Button>(R.id.btn_selectall).setText(R.string.common_select)
                } else {
                    mAdapter.setAllSelected()
                    findViewById<Button>(R.id.btn_selectall).setText(R.string.common_unselect)
                }
                setRenameBtnEnable()
            }
        })

    }

    /**
     * Builds a new list on each call. Callers can modify it without touching mResultList, but
     * it also won't reflect later checks.
     */
    internal fun getSelectedList(): List<BatteryResult> {
        val list: MutableList<BatteryResult> = ArrayList()
        // The selection follows the order of mResultList, newest test first as loaded, not the
        // order in which the user checked the rows.
        for (batteryResult in mResultList) {
            if (batteryResult.isChecked) {
                list.add(batteryResult)
            }
        }
        return list.toMutableList()
    }

    /**
     * Builds rows from the report folder rather than the database. Each .pdf file becomes a row
     * named after the file, with its last-modified time as testTime and its absolute path as
     * reportPath; other files are ignored.
     */
    private fun getFileList(): MutableList<BatteryResult> {
        val list: MutableList<BatteryResult> = ArrayList()

        val src = File(Tools.getReportFile(this))
        val files =src.listFiles()
        // listFiles returns null when the folder is missing or cannot be read, and the result is
        // then an empty list.
        if (files != null) {
            for (file in files) {
                val fileName: String = file.name
                NLog.d("xyz", "fileName=$fileName")
                val lastUpdateTime = Calendar.getInstance()
                lastUpdateTime.timeInMillis = file.lastModified()
                if (fileName.endsWith(".pdf")) {
                    val resultData = BatteryResult()
                    resultData.reportName = file.name
                    resultData.testTime = lastUpdateTime.time.time
                    resultData.reportPath = file.absolutePath
                    list.add(resultData)
                }
            }
        }
        return list.toMutableList()
    }

    /**
     * Assigned only in initRv; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mResultList: MutableList<BatteryResult>
    private lateinit var mAdapter : ReportAdapter
    /**
     * Created on first use and then reused for every delete prompt, with its listeners replaced
     * each time.
     */
    internal val mTipDialog: TipDialog by lazy {
        TipDialog(
            this
        )
    }

    fun setRenameBtnEnable() {
        // Rename handles at most one report, so the button is disabled once two or more rows are
        // checked and enabled for zero or one.
        if (getSelectedList().size > 1) {
            findViewById<Button>(R.id.btn_rename).isEnabled = false
        } else {
            findViewById<Button>(R.id.btn_rename).isEnabled = true
        }
    }

    override fun start() {
    }

}
