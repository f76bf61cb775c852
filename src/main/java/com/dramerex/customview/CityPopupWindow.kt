/*
 * Turns "name:code" entries into CitySelectItem rows and highlights the current city. On a pick it
 * highlights that row, reports it to the listener if one is set, and closes.
 */
package com.dramerex.customview

import android.app.Activity
import com.dramerex.lib_coremodel.events.CalendarCitySelectListener
import com.dramerex.lib_coremodel.events.CalendarCitySelectListener.CitySelectItem
import com.example.cifnews.R

/**
 * 城市筛选弹窗："全部地区"在前，其后是 calendar_cities 中的城市
 */
class CityPopupWindow(activity: Activity, selectedCity: CitySelectItem?) : ChoicePopupWindow(activity) {

    private var listener: CalendarCitySelectListener? = null

    init {
        for (city in listOf("全部地区:") + activity.resources.getStringArray(R.array.calendar_cities)) {
            // Splits at the first colon. An entry without one uses the whole string as both name
            // and code.
            val item = CitySelectItem(city.substringBefore(':'), city.substringAfter(':'))
            addChoice(item.name) {
                mark(item.name)
                listener?.onCitySelect(item)
                dismiss()
            }
        }
        // A name not in the list leaves no row highlighted.
        mark(selectedCity?.name ?: "全部地区")
    }

    fun setOnCitySelectListener(listener: CalendarCitySelectListener) {
        this.listener = listener
    }
}
