/*
 * Renders a list of weeks as rows built in code. Each row is a vertical LinearLayout with a header
 * line for the week's start date, then one text line per activity. Rows are rebuilt on every bind
 * from the ActivityWeekInfo list. Tapping an activity routes its link through ARouter together
 * with the origin JumpUrlBean. The two flags set from outside only change the last week's bottom
 * padding, and each setter rebinds everything so that padding is recomputed.
 */
package com.dramerex.calendar.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.arouter.RouteKeys
import com.dramerex.data.activity.response.CaclendarActivityResponse.ActivityWeekInfo
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.utils.DateUtils
import com.example.cifnews.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 活动日历列表：一周一行，先是该周日期，再是该周的活动；type 为 "cityType"（同城）或 "hotType"（热门）
 */
class ActivityCalendarAdapter(
    private val context: Context,
    private val weekInfos: List<ActivityWeekInfo>,
    private val originBean: JumpUrlBean?,
    private val type: String
) : RecyclerView.Adapter<ActivityCalendarAdapter.WeekHolder>() {

    /**
     * Checked before showHot, so when both are set the last week gets no bottom padding.
     */
    private var showMore = false
    private var showHot = false

    /**
     * 列表被截断、下方紧跟"更多"按钮时，最后一周不留底边距
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setShowMore(showMore: Boolean) {
        this.showMore = showMore
        notifyDataSetChanged()
    }

    /**
     * 下方还有热门活动时，最后一周留出更大的底边距
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setShowHot(showHot: Boolean) {
        this.showHot = showHot
        notifyDataSetChanged()
    }

    override fun getItemCount() = weekInfos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeekHolder {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the row grows with its
        // activity count.
        row.layoutParams = RecyclerView.LayoutParams(-1, -2)
        return WeekHolder(row)
    }

    override fun onBindViewHolder(holder: WeekHolder, position: Int) {
        val row = holder.itemView as LinearLayout
        val weekInfo = weekInfos[position]
        // Holders are reused across weeks, so the previous week's views must go before new ones
        // are added.
        row.removeAllViews()
        val weekView = TextView(context)
        // Only the exact type "hotType" adds the prefix. The date is dateTimestamp formatted as
        // yyyy-MM-dd in the default time zone.
        weekView.text = (if (type == "hotType") "热门 · " else "") + DateUtils.timeStampToStrng(weekInfo.dateTimestamp) + " 起"
        weekView.setTextColor(ContextCompat.getColor(context, R.color.c1color))
        weekView.setPadding(32, 24, 32, 8)
        row.addView(weekView)
        // A week whose actives list is null shows only its header.
        for (active in weekInfo.getActives().orEmpty()) {
            val activeView = TextView(context)
            activeView.text = active.title + "\n" + active.date + "  " + active.city
            activeView.setTextColor(ContextCompat.getColor(context, R.color.c34color))
            activeView.setPadding(32, 12, 32, 12)
            //点击活动，经路由打开活动链接
            activeView.setOnClickListener { v: View? ->
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", active.link)
                    .withSerializable(RouteKeys.JUMP_URL_BEAN, originBean)
                    .navigation(context)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            row.addView(activeView)
        }
        val last = position == weekInfos.size - 1
        // Example with three weeks and both flags true: rows 0 and 1 get 16px and the last gets 0.
        // With only showHot set, the last gets 48px.
        row.setPadding(0, 0, 0, if (last && showMore) 0 else if (last && showHot) 48 else 16)
    }

    class WeekHolder(view: View) : RecyclerView.ViewHolder(view)
}
