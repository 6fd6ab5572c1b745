/*
 * Checks that exactly one report is selected and asks for a name in a dialog prefilled with the
 * file name minus .pdf. On confirm it renames the file on disk before updating the database rows
 * and the list.
 */
package com.renvenix.baselib.ui.activity

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renvenix.baselib.R
import com.renvenix.baselib.bean.DaoManager
import com.renvenix.baselib.ui.adapter.ReportAdapter
import com.renvenix.baselib.utils.NToast
import com.renvenix.baselib.view.EmailInputDialog
import java.io.File

/**
 * Gives the one checked report a new name: its file is renamed, and every row of that file gets
 * the new reportName and reportPath.
 */
class RenameClickListener(private val mActivity: ReportNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val selected = mActivity.getSelectedList()
        // singleOrNull gives null for zero or several selections; a row with a null path is
        // treated the same.
        val oldPath = selected.singleOrNull()?.reportPath
        if (oldPath == null) {
            NToast.shortToast(mActivity, mActivity.getString(R.string.toast_need_one_report), Gravity.CENTER)
            return
        }
        val oldFile = File(oldPath)
        object : EmailInputDialog(mActivity, mActivity.getString(R.string.rename), oldFile.name.removeSuffix(".pdf")) {
            override fun yesOnClick(content: String) {
                val newFile = File(oldFile.parentFile, "$content.pdf")
                // renameTo runs last, so nothing moves when the name is empty, holds a separator
                // or names an existing file; e.g. "a/b" fails, and "May" becomes May.pdf in the
                // same folder.
                if (content.isEmpty() || content.contains(File.separatorChar) || newFile.exists() || !oldFile.renameTo(newFile)) {
                    NToast.shortToast(mActivity, R.string.rename_fail)
                    return
                }
                dismiss()
                val adapter = mActivity.findViewById<RecyclerView>(R.id.test_report_rv).adapter as ReportAdapter
                // Rows are matched by the old path, so every result saved with that file follows
                // the rename.
                for (row in adapter.data.filter { it.reportPath == oldPath }) {
                    row.reportPath = newFile.absolutePath
                    row.reportName = content
                    DaoManager.updateBatteryResult(row)
                }
                adapter.notifyDataSetChanged()
            }

            override fun noOnClick(content: String) {
                dismiss()
            }
        }.apply { setMessage(mActivity.getString(R.string.rename_prompt)) }.show()
    }
}
