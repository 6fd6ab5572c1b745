package com.renvenix.baselib.base

import com.renvenix.baselib.battery.api.TCBleAPI
import com.renvenix.baselib.battery.cmd.BaseCmd
import com.evtavo.batterytest.base.BaseActivity

/** A screen that talks to the connected clamp: the replies to its commands arrive in onBatteryResult. */
abstract class BaseTestActivity : BaseActivity(), BaseCmd.OnBleDataChangeListener {
    lateinit var mBaseCmd: BaseCmd

    override fun showToolbar(): Boolean {
        return true
    }

    override fun initView() {
        mBaseCmd = BaseCmd(TCBleAPI.getDefault(this))
        mBaseCmd.setOnBleDataChangeListener(this)
    }

    override fun onResult(state: Int, cmdData: String) {
        if (!isFinishing) {
            onBatteryResult(state, cmdData)
        }
    }

    abstract fun onBatteryResult(state: Int, cmdData: String)

    override fun start() {
    }
}
