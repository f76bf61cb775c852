/*
 * Builds a scrolling single-column popup of text rows. Subclasses fill it top to bottom with
 * addChoice and recolor it with mark, and only rows with a pick action take part in highlighting.
 */
package com.dramerex.customview

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.cifnews.R

/**
 * 筛选弹窗的公共部分：一列选项，选中的用主色标出
 */
open class ChoicePopupWindow(private val activity: Activity) : PopupWindow(activity) {

    /**
     * Holds clickable rows only. Header rows added with a null onPick stay out of it, so mark
     * never recolors them.
     */
    private val rows = ArrayList<TextView>()
    private val list = LinearLayout(activity)

    init {
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        val scrollView = ScrollView(activity)
        scrollView.addView(list)
        contentView = scrollView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
    }

    /**
     * 加一行选项；onPick 为空时这一行只是标题
     */
    protected fun addChoice(title: String, onPick: (() -> Unit)?) {
        val row = TextView(activity)
        row.text = title
        row.setPadding(40, 24, 40, 24)
        if (onPick != null) {
            row.setOnClickListener { onPick() }
            rows.add(row)
        }
        list.addView(row)
    }

    protected fun mark(vararg titles: String?) {
        for (row in rows) {
            // Matching is by exact row text against any of the given titles, so one call can
            // highlight several rows while resetting all others to the plain color. Null titles
            // match nothing.
            val color = if (row.text.toString() in titles) R.color.c1color else R.color.c34color
            row.setTextColor(ContextCompat.getColor(activity, color))
        }
    }
}
