/*
 * Pairs a report view, which can also show an error message with a code, with a presenter that
 * loads the first list page and further pages.
 */
package com.evtavo.batterytest.mvp.contract

import com.evtavo.batterytest.base.IBaseView
import com.evtavo.batterytest.base.IPresenter

class ReportContract {

    interface View : IBaseView {
        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {
        /**
         * 请求列表数据
         */
        fun requestListData()

        /**
         * 加载更多数据
         */
        fun loadMoreData()
    }
}
