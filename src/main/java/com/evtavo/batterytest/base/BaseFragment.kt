/*
 * Base fragment: the view is inflated unattached, initView() runs each time a view is created, and
 * lazyLoad() runs once per fragment instance, on its first onResume.
 */
package com.evtavo.batterytest.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Inflates getLayoutId(), runs initView() once the view exists and lazyLoad() on the first resume. */
abstract class BaseFragment : Fragment() {
    private var mLoaded = false

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // mLoaded is never reset, so a later resume or a recreated view does not load again.
        if (!mLoaded) {
            mLoaded = true
            lazyLoad()
        }
    }
}
