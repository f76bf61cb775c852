/*
 * Same flow as the city popup, but "name:id" entries are parsed into PlatformSelectItem, and reset
 * re-highlights the all-platforms row.
 */
package com.dramerex.customview

import android.app.Activity
import com.dramerex.lib_coremodel.events.CalendarPlatformSelectListener
import com.dramerex.lib_coremodel.events.CalendarPlatformSelectListener.PlatformSelectItem
import com.example.cifnews.R

/**
 * 平台筛选弹窗："全部平台"在前，其后是 calendar_platforms 中的平台
 */
class PlatformPopupWindow(activity: Activity) : ChoicePopupWindow(activity) {

    private var listener: CalendarPlatformSelectListener? = null

    init {
        for (platform in listOf("全部平台:0") + activity.resources.getStringArray(R.array.calendar_platforms)) {
            // The text after the colon must be an integer, otherwise toInt throws while the popup
            // is being built.
            val item = PlatformSelectItem(platform.substringBefore(':'), platform.substringAfter(':').toInt())
            addChoice(item.name) {
                mark(item.name)
                listener?.onPlatformSelect(item)
                dismiss()
            }
        }
        reset()
    }

    fun setOnPlatformSelectListener(listener: CalendarPlatformSelectListener) {
        this.listener = listener
    }

    /**
     * Only changes the highlight; the listener is not called.
     */
    fun reset() {
        mark("全部平台")
    }
}
