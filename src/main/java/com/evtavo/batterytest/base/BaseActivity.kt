/*
 * Base screen: subclasses give a layout and three setup hooks. With showToolbar() true they also
 * get a shared title bar whose left and right texts come from overridable methods and whose left
 * tap calls setLeftClick(). One loading dialog is made on the first showLoading and reused after
 * that, and showLoading and hideLoading both do their work on the UI thread.
 */
package com.evtavo.batterytest.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.renvenix.baselib.R
import com.renvenix.baselib.view.LoadingDialog

/**
 * Every screen: onCreate sets layoutId() (under a title bar when showToolbar()), then runs
 * initData(), initView() and start().
 */
abstract class BaseActivity : AppCompatActivity() {
    private var mLoadingDialog: LoadingDialog? = null

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    open fun showToolbar(): Boolean {
        return false
    }

    open fun setLeftTitle(): String {
        return ""
    }

    open fun setRightTitle(): String {
        return ""
    }

    open fun setLeftClick() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (showToolbar()) {
            setContentView(R.layout.activity_base)
            // The subclass layout is attached inside fl_base_content, so its views sit under the
            // title bar in the same hierarchy and findViewById in the hooks finds them.
            layoutInflater.inflate(layoutId(), findViewById<FrameLayout>(R.id.fl_base_content), true)
            val leftTitle = findViewById<TextView>(R.id.tv_left_title)
            leftTitle.text = "‹  " + setLeftTitle()
            leftTitle.setOnClickListener { setLeftClick() }
            val rightTitle = findViewById<TextView>(R.id.tv_right_title)
            rightTitle.text = setRightTitle()
            // The default empty right title hides the view, so only screens that return text show
            // it.
            rightTitle.visibility = if (rightTitle.text.isEmpty()) View.GONE else View.VISIBLE
        } else {
            setContentView(layoutId())
        }
        // The hooks run only after the content view is set, so each of them can look up views.
        initData()
        initView()
        start()
    }

    fun getRightTitleView(): TextView? {
        return findViewById(R.id.tv_right_title)
    }

    fun setStatusBar(colorId: Int) {
        window.statusBarColor = ContextCompat.getColor(this, colorId)
    }

    fun showLoading() {
        showLoading(getString(R.string.common_loading_tips))
    }

    /** May be called from a worker thread. */
    fun showLoading(msg: String) {
        runOnUiThread {
            if (!isFinishing) {
                val dialog = mLoadingDialog ?: LoadingDialog(this)
                mLoadingDialog = dialog
                dialog.setLoadMessage(msg)
                dialog.show()
            }
        }
    }

    fun hideLoading() {
        runOnUiThread { mLoadingDialog?.dismiss() }
    }
}
