/*
 * Drives MainActivity's city, time and platform dropdowns against the default data file and checks
 * what each choice changes. It checks the dropdown label, its arrow icon, the share icon, the
 * titles in recyclerViewSearch, the hot list and the empty state. Each test opens a dropdown by
 * clicking its ly* layout, chooses with pick, which waits for the reload, and reads the views back
 * through the private helpers. Dates are chosen by the text DateUtils.getOldDate gives for an
 * offset.
 */
package com.example.cifnews

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.lib_coremodel.utils.DateUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterTest : CalendarTestBase() {

    private fun text(id: Int) = find<TextView>(id).text.toString()

    /**
     * Flattened in week-row order, and only from rows currently laid out.
     */
    private fun titles() = weeks(R.id.recyclerViewSearch).flatten()

    /**
     * createdFromResId is Robolectric's record of the resource a drawable came from, so icons can
     * be compared by id.
     */
    private fun icon(id: Int) = shadowOf(find<ImageView>(id).drawable).createdFromResId

    /**
     * The time label shows dates with dots where getOldDate's text has dashes.
     */
    private fun label(days: Int) = DateUtils.getOldDate(days).replace("-", ".")

    @Test
    fun cityFilterRefetchesWithTheChosenCity() {
        launch()
        click(R.id.lyCity)
        assertTrue(popup().isShowing)
        // While the city popup is open the share icon is INVISIBLE, so it keeps its space, and it
        // is VISIBLE again after a pick.
        assertEquals(View.INVISIBLE, find<View>(R.id.imgShare).visibility)
        // The arrow is up_pre while the popup is open, down_pre once a city is chosen and down_nor
        // after 全部地区.
        assertEquals(R.mipmap.icon_triangle_up_pre, icon(R.id.imgCity))
        pick("广州")
        assertEquals("广州", text(R.id.tvCity))
        assertEquals(listOf("广州外贸工厂参访", "广州 Shopee 卖家大会"), titles())
        assertEquals(View.VISIBLE, find<View>(R.id.imgShare).visibility)
        assertEquals(R.mipmap.icon_triangle_down_pre, icon(R.id.imgCity))
        click(R.id.lyCity)
        pick("全部地区")
        // With 全部地区 the list holds both cities, because CalendarServer keeps every non-hot
        // activity when the request's code is empty.
        assertTrue(titles().containsAll(listOf("深圳跨境电商选品会", "广州外贸工厂参访")))
        assertEquals(R.mipmap.icon_triangle_down_nor, icon(R.id.imgCity))
    }

    @Test
    fun presetTimesRefetchFromToday() {
        launch()
        click(R.id.lyTime)
        pick("一周内")
        assertEquals("一周内", text(R.id.tvTime))
        // A one-week range leaves three 深圳 entries, in the row order that weeks() reads.
        assertEquals(listOf("深圳跨境电商选品会", "深圳亚马逊卖家沙龙", "深圳 Shopee 开店说明会"), titles())
        click(R.id.lyTime)
        pick("一月内")
        assertEquals("一月内", text(R.id.tvTime))
        // the hot activities of days 5 and 12, not 40: header, two hot weeks, footer
        assertEquals(4, find<RecyclerView>(R.id.recyclerViewMore).adapter!!.itemCount)
    }

    @Test
    fun pickedDatesSetTheRangeUntilAllTimesIsChosen() {
        launch()
        click(R.id.lyTime)
        // Two picks in a row, with no click between them, choose the first and last day of the
        // range.
        pick(DateUtils.getOldDate(8))
        pick(DateUtils.getOldDate(9))
        assertEquals(label(8) + "-" + label(9), text(R.id.tvTime))
        assertEquals(listOf("深圳品牌出海论坛", "深圳物流服务商对接会"), titles())
        click(R.id.lyTime)
        // Picking the same day twice gives a one-day range, labelled with a single date rather
        // than date-date.
        pick(DateUtils.getOldDate(1))
        pick(DateUtils.getOldDate(1))
        assertEquals(label(1), text(R.id.tvTime))
        click(R.id.lyTime)
        pick("全部时间")
        assertEquals("全部时间", text(R.id.tvTime))
        // 全部时间 clears the range, so all four city entries of the default data come back.
        assertEquals(4, titles().size)
    }

    @Test
    fun platformFilterSendsItsIdAsCategory() {
        launch()
        click(R.id.lyPlatform)
        // CalendarServer keeps only activities whose categoryId equals the request's, so this list
        // is the 深圳 entries filed under this platform.
        pick("Shopee")
        assertEquals("Shopee", text(R.id.tvPlatform))
        assertEquals(listOf("深圳 Shopee 开店说明会", "深圳物流服务商对接会", "深圳东南亚市场分享"), titles())
        click(R.id.lyPlatform)
        pick("全部平台")
        assertEquals("全部平台", text(R.id.tvPlatform))
        // With the platform cleared, the list again starts with the earliest 深圳 entry.
        assertEquals("深圳跨境电商选品会", titles()[0])
    }

    @Test
    fun clearingAnEmptyResultResetsTimeAndPlatformButNotTheCity() {
        launch()
        click(R.id.lyTime)
        // A range of day 40 alone leaves the city list empty, so rlEmpty shows.
        pick(DateUtils.getOldDate(40))
        pick(DateUtils.getOldDate(40))
        assertEquals(View.VISIBLE, find<View>(R.id.rlEmpty).visibility)
        // With a city set and a time filter active, this is the wording;
        // emptyMessageAndClearButtonFollowTheFilters covers the other two.
        assertEquals("当前城市该筛选条件下暂无活动", text(R.id.tvEmptyContent))
        click(R.id.tvDelete)
        // tvDelete starts a reload, and click idles only once, hence the explicit wait.
        waitLoaded()
        assertEquals("全部时间", text(R.id.tvTime))
        assertEquals("全部平台", text(R.id.tvPlatform))
        assertEquals("深圳", text(R.id.tvCity))
        assertEquals(View.GONE, find<View>(R.id.rlEmpty).visibility)
        assertEquals(4, titles().size)
    }

    @Test
    fun emptyMessageAndClearButtonFollowTheFilters() {
        launch()
        click(R.id.lyCity)
        // 杭州 gets the city-only wording, and with no filter to clear tvDelete stays GONE.
        pick("杭州")
        assertEquals("当前城市暂无活动，看看其他城市热门活动吧~", text(R.id.tvEmptyContent))
        assertEquals(View.GONE, find<View>(R.id.tvDelete).visibility)
        click(R.id.lyCity)
        pick("全部地区")
        click(R.id.lyPlatform)
        // With all regions and a platform that matches nothing, the wording drops the city and
        // tvDelete appears.
        pick("TikTok")
        assertEquals("当前筛选条件下暂无活动", text(R.id.tvEmptyContent))
        assertEquals(View.VISIBLE, find<View>(R.id.tvDelete).visibility)
    }
}
