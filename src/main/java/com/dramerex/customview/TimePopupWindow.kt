/*
 * Preset ranges report a TimeItem with empty start and end. A custom range is picked as two date
 * taps, with pickedStart holding the first tap in between.
 */
package com.dramerex.customview

import android.app.Activity

/**
 * 时间筛选弹窗："全部时间"、"一周内"、"一月内"，其后"指定时间"列出 dateList 中的日期：
 * 第一次点选为开始日期，第二次为结束日期
 */
class TimePopupWindow(activity: Activity, dateList: List<String>) : ChoicePopupWindow(activity) {

    class TimeItem(val title: String, val startTime: String, val endTime: String)

    fun interface OnTimeSelectListener {
        fun onTimeSelect(item: TimeItem?)
    }

    private var listener: OnTimeSelectListener? = null
    //指定时间中已点选的开始日期
    private var pickedStart = ""

    init {
        for (title in listOf("全部时间", "一周内", "一月内")) {
            addChoice(title) { select(TimeItem(title, "", "")) }
        }
        addChoice("指定时间", null)
        for (date in dateList) {
            addChoice(date) {
                if (pickedStart.isEmpty()) {
                    pickedStart = date
                    mark(date)
                } else if (date < pickedStart) {
                    select(TimeItem("指定时间", date, pickedStart))
                } else {
                    select(TimeItem("指定时间", pickedStart, date))
                }
            }
        }
        mark("全部时间")
    }

    private fun select(item: TimeItem) {
        pickedStart = ""
        mark(item.title, item.startTime, item.endTime)
        listener?.onTimeSelect(item)
        dismiss()
    }

    fun setOnTimeSelectListener(listener: OnTimeSelectListener) {
        this.listener = listener
    }

    /**
     * 标出当前选中的时间；指定时间保留已标出的日期
     */
    fun setSelectedTime(title: String) {
        if (title != "指定时间") mark(title)
    }
}
