/*
 * Wraps another adapter and maps positions: headers first, then the inner items shifted by the
 * header count, then footers. Header and footer views get view types offset from two fixed bases,
 * so their holders wrap the stored views; every other type goes to the inner adapter.
 */
package com.dramerex.lib_common.widget.recyclerview.wrapper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 给列表加头部与尾部：头部在前，其后是被包装的列表，最后是尾部
 */
class HeaderFooterAdapter<VH : RecyclerView.ViewHolder>(private val inner: RecyclerView.Adapter<VH>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = ArrayList<View>()
    private val footers = ArrayList<View>()

    fun addHeaderView(view: View) {
        headers.add(view)
    }

    fun addFooterView(view: View) {
        footers.add(view)
    }

    override fun getItemCount() = headers.size + inner.itemCount + footers.size

    override fun getItemViewType(position: Int): Int {
        val footer = position - headers.size - inner.itemCount
        return when {
            // Example with one header, three inner items and one footer: position 0 gives
            // HEADER_TYPE, positions 1 to 3 map to inner positions 0 to 2, and position 4 is
            // footer 0, so FOOTER_TYPE.
            position < headers.size -> HEADER_TYPE + position
            footer >= 0 -> FOOTER_TYPE + footer
            else -> inner.getItemViewType(position - headers.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when {
        // Footer types are tested first because they are also at least HEADER_TYPE. Inner view
        // types must stay below HEADER_TYPE.
        viewType >= FOOTER_TYPE -> FixedHolder(footers[viewType - FOOTER_TYPE])
        viewType >= HEADER_TYPE -> FixedHolder(headers[viewType - HEADER_TYPE])
        else -> inner.onCreateViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FixedHolder) inner.onBindViewHolder(holder as VH, position - headers.size)
    }

    private class FixedHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // Gives a bare header or footer view full width and wrapped height.
            if (view.layoutParams == null) view.layoutParams = RecyclerView.LayoutParams(-1, -2)
        }
    }

    companion object {
        private const val HEADER_TYPE = 100000
        private const val FOOTER_TYPE = 200000
    }
}
