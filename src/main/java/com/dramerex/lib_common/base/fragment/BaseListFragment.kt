/*
 * Wraps a subclass's layout in a FrameLayout and stacks an error view, then a loading view, over
 * it, both hidden at first. Once the view exists, initUi runs before loadData. Subclasses drive
 * the overlays around each load: show loading, then dismiss it or show the error. Tapping the
 * error view hides it and calls the reload listener.
 */
package com.dramerex.lib_common.base.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * 列表页基类：页面布局之上叠放加载中布局与加载错误布局
 */
abstract class BaseListFragment : Fragment() {

    /**
     * Null until onCreateView runs, so the show and dismiss calls do nothing before that.
     */
    private var loadingView: FrameLayout? = null
    private var errorView: TextView? = null
    private var reloadListener: (() -> Unit)? = null

    abstract fun getLayoutId(): Int

    abstract fun initUi()

    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(requireContext())
        // Attached to root first, so the overlays added after it draw above the page.
        inflater.inflate(getLayoutId(), root, true)
        errorView = TextView(requireContext()).apply {
            text = "加载失败，点击重试"
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            visibility = View.GONE
            setOnClickListener {
                visibility = View.GONE
                reloadListener?.invoke()
            }
        }
        loadingView = FrameLayout(requireContext()).apply {
            addView(ProgressBar(context), FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
            // Clickable, so touches meant for the page under the spinner are consumed while it
            // shows.
            isClickable = true
            visibility = View.GONE
        }
        root.addView(errorView, -1, -1)
        // Added last, the loading view also sits over the error view; -1 fills both dimensions.
        root.addView(loadingView, -1, -1)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        loadData()
    }

    fun showLoadingView() {
        showLoadingView(Color.WHITE)
    }

    /**
     * 以 color 为底色盖住页面
     */
    fun showLoadingView(color: Int) {
        loadingView?.setBackgroundColor(color)
        loadingView?.visibility = View.VISIBLE
    }

    fun dismissLoadingView() {
        loadingView?.visibility = View.GONE
    }

    fun showLoadErrorView() {
        errorView?.visibility = View.VISIBLE
    }

    fun setOnReloadListener(listener: () -> Unit) {
        reloadListener = listener
    }
}
