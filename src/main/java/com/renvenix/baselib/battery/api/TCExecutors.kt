package com.renvenix.baselib.battery.api

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TCExecutors {
    private val sPrinter: ExecutorService = Executors.newSingleThreadExecutor { r -> Thread(r, "clamp-link").apply { isDaemon = true } }

    /** The one thread on which the clamp link is opened, so connections never overlap. */
    @JvmStatic
    fun printer(): ExecutorService {
        return sPrinter
    }
}
