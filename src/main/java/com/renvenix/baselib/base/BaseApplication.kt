package com.renvenix.baselib.base

import android.app.Application

class BaseApplication : Application() {
    /** A battery test ran since the clamp was found, so the next one offers a reset first. */
    var mIsStartHealth = false
    var mIsStartSystem = false
    var mIsRecharged = false

    override fun onCreate() {
        super.onCreate()
        sInstance = this
    }

    companion object {
        private lateinit var sInstance: BaseApplication

        @JvmStatic
        fun getInstance(): BaseApplication {
            return sInstance
        }
    }
}
