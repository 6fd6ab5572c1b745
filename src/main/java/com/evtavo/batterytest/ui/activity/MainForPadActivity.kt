/*
 * Pad main screen whose only content is a HomeFragment in fl_container. onCreate shows that
 * fragment and, on Android M and later, asks for coarse location with request code 10 if it has
 * not been granted. The back key is taken over so that two presses within two seconds finish the
 * activity.
 */
package com.evtavo.batterytest.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.evtavo.batterytest.R
import com.evtavo.batterytest.base.BaseActivity
import com.evtavo.batterytest.ui.fragment.HomeFragment
import com.evtavo.batterytest.utils.ToastUtils

class MainForPadActivity : BaseActivity() {
    private var mHomeFragment: HomeFragment? = null
    /**
     * This starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private var mExitTime: Long = 0//退出时间
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showHome()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //请求权限
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                10
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_main_pad
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
    }

    private fun showHome() {
        // The lookup by the "home" tag finds a fragment the fragment manager has restored, so a
        // recreated activity reuses it instead of adding a second copy.
        mHomeFragment = mHomeFragment ?: supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        //先隐藏掉所有的Fragment
        hideFragments(fragmentTransaction)
        //已存在则显示，否则创建并添加
        if (mHomeFragment == null || fragmentTransaction.show(mHomeFragment!!) == null) {
            mHomeFragment = HomeFragment.newInstance(Bundle())
            fragmentTransaction.add(R.id.fl_container, mHomeFragment!!, "home")
        }
        setStatusBar(R.color.main_bg)
        // The commit goes through even if the activity state has already been saved, but the
        // change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
    }

    private fun hideFragments(fragmentTransaction: FragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment!!)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // For example, a press at 10000 ms stores that time and shows the toast. A press at
            // 11500 ms (1500 ms later) finishes the activity, while one at 12500 ms shows the
            // toast again and resets the time. Returning true keeps the default back handling from
            // running.
            if (System.currentTimeMillis() - mExitTime <= 2000) {
                finish()
            } else {
                mExitTime = System.currentTimeMillis()
                ToastUtils.showToast(getString(R.string.exit_tips))
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
