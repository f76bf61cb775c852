/*
 * Formats and parses dates in the default time zone. It makes a new SimpleDateFormat per call, so
 * no instance is shared between threads.
 */
package com.dramerex.lib_coremodel.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 日期工具，日期格式为 yyyy-MM-dd
 */
object DateUtils {

    /**
     * Used by getDiffDays, whose division truncates, so 36 hours apart counts as 1 day.
     */
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    fun getTodayDate(): String = getOldDate(0)

    /**
     * 今天加 days 天
     */
    fun getOldDate(days: Int): String {
        val calendar = Calendar.getInstance()
        // Negative days count back, so getOldDate(-7) is the date a week ago.
        calendar.add(Calendar.DAY_OF_MONTH, days)
        return timeStampToStrng(calendar.timeInMillis)
    }

    fun stringToTimeStamp(time: String, format: String): Long =
        SimpleDateFormat(format, Locale.CHINA).parse(time)!!.time

    fun timeStampToStrng(time: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(time))

    /**
     * time 与现在相隔的整天数，过去或将来都为正
     */
    fun getDiffDays(time: Long): Int = (abs(System.currentTimeMillis() - time) / DAY_MILLIS).toInt()

    fun isWithinDays(days: Int, limit: Int) = days <= limit
}
