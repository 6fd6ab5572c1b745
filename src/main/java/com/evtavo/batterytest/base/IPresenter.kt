package com.evtavo.batterytest.base

interface IPresenter<V : IBaseView> {
    /**
     * 注册UI层回调，在初始化时调用
     *
     * @param mRootView ui回调接口
     */
    fun attachView(mRootView: V)

    /**
     * 解除注册
     */
    fun detachView()
}
