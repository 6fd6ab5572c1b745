/*
 * Login screen that supplies only its layout; its initView, initData and start hooks do nothing.
 */
package com.evtavo.batterytest.ui.activity

import com.evtavo.batterytest.R
import com.evtavo.batterytest.base.BaseActivity

class LoginActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun start() {
    }
}
