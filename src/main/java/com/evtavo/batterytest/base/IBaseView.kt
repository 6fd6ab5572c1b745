/*
 * Callbacks a view exposes so a presenter can show or hide loading.
 */
package com.evtavo.batterytest.base

interface IBaseView {
    /**
     * 显示加载
     */
    fun showLoading()

    /**
     * 隐藏加载
     */
    fun dismissLoading()
}
