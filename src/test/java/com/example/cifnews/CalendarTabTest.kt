/*
 * Robolectric tests drive the calendar tab against a local stub server. They cover the first load,
 * trimming to four activities, expanding with more, the top-menu and refresh events on RxBus,
 * retrying after a failed load, and popup cleanup on stop.
 */
package com.example.cifnews

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.rxbus.Subscribe
import com.dramerex.lib_coremodel.events.FreshMessListener
import com.dramerex.lib_coremodel.events.TopMenuShowListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class CalendarTabTest : CalendarTestBase() {

    class TopMenuEvents {
        val shown = ArrayList<Boolean>()

        @Subscribe
        fun onTopMenuShow(event: TopMenuShowListener.TopMenuShowEvent) {
            shown.add(event.show)
        }
    }

    @Test
    fun openingTheTabShowsTheConfiguredCityTrimmedAndTheHotWeeks() {
        launch()
        assertEquals("深圳", find<TextView>(R.id.tvCity).text.toString())
        // The trimmed list shows four activities in total, with the more button visible and the
        // end label hidden.
        assertEquals(4, weeks(R.id.recyclerViewSearch).flatten().size)
        assertEquals(View.VISIBLE, find<View>(R.id.imgMore).visibility)
        // header, three hot weeks, footer
        assertEquals(5, find<RecyclerView>(R.id.recyclerViewMore).adapter!!.itemCount)
        assertEquals(View.GONE, find<View>(R.id.tvEnd).visibility)
        assertEquals(View.GONE, find<View>(R.id.rlFormLayout).visibility)
    }

    @Test
    fun trimmingKeepsTheFirstFourActivities() {
        startServer(data(List(6) { 1 }))
        launch()
        assertEquals(listOf(4), weeks(R.id.recyclerViewSearch).map { it.size })
        startServer(data(listOf(0, 0, 0, 7, 7)))
        launch()
        // The cap counts activities across weeks: the second data set keeps three in the first
        // week and one in the next.
        assertEquals(listOf(3, 1), weeks(R.id.recyclerViewSearch).map { it.size })
    }

    @Test
    fun moreShowsEveryWeekInFull() {
        launch()
        click(R.id.imgMore)
        assertEquals(7, weeks(R.id.recyclerViewSearch).flatten().size)
        assertEquals(View.GONE, find<View>(R.id.imgMore).visibility)
        assertEquals(View.VISIBLE, find<View>(R.id.tvEnd).visibility)
    }

    @Test
    fun scrollingPastTheThresholdPostsTheTopMenuEventOnce() {
        startServer(data(listOf(1), List(30) { it * 7 }))
        launch()
        val events = TopMenuEvents()
        // Registered only after launch, so only the scrolls below are recorded.
        RxBus.getDefault().register(events)
        val list = find<RecyclerView>(R.id.recyclerViewMore)
        list.scrollBy(0, 1600)
        list.scrollBy(0, 100)
        list.scrollBy(0, -1000)
        list.scrollBy(0, -100)
        RxBus.getDefault().unregister(events)
        // Two scrolls on each side of the threshold give one event per crossing: a show on the way
        // down and a hide on the way back.
        assertEquals(listOf(true, false), events.shown)
    }

    @Test
    fun freshMessEventScrollsTheListToTheTop() {
        startServer(data(listOf(1), List(30) { it * 7 }))
        launch()
        val list = find<RecyclerView>(R.id.recyclerViewMore)
        list.scrollBy(0, 1600)
        RxBus.getDefault().post(FreshMessListener.FreshMessEvent("activityCalendar"))
        // Lets the posted scroll run before the position is checked.
        idle()
        assertEquals(0, (list.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun errorViewReloadsOnceTheServerIsUp() {
        server!!.stop()
        // Binding port 0 and closing the socket picks a free port that nothing listens on, so the
        // first load fails against it.
        val port = ServerSocket(0).use { it.localPort }
        // HttpManager reads this property on every request, so the later retry reaches the stub
        // started on the same port.
        System.setProperty("calendar.server", "http://127.0.0.1:$port/")
        launch()
        waitFor { baseView(1).visibility == View.VISIBLE }
        startServer(java.io.File("stubs/calendar.json"), port)
        baseView(1).performClick()
        waitLoaded()
        assertEquals(View.GONE, baseView(1).visibility)
        assertEquals(4, weeks(R.id.recyclerViewSearch).flatten().size)
    }

    @Test
    fun stoppingTheActivityDismissesAnOpenPopup() {
        launch()
        click(R.id.lyCity)
        val popup = popup()
        assertTrue(popup.isShowing)
        // Pausing and stopping the activity must close the open city popup.
        controller.pause().stop()
        assertFalse(popup.isShowing)
    }
}
