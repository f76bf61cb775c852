package com.example.cifnews

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTabTest : CalendarTestBase() {

    @Test
    fun openingTheTabShowsTheConfiguredCityTrimmedAndTheHotWeeks() {
        launch()
        assertEquals("深圳", find<TextView>(R.id.tvCity).text.toString())
        assertEquals(4, weeks(R.id.recyclerViewSearch).flatten().size)
        assertEquals(View.VISIBLE, find<View>(R.id.imgMore).visibility)
        // header, three hot weeks, footer
        assertEquals(5, find<RecyclerView>(R.id.recyclerViewMore).adapter!!.itemCount)
        assertEquals(View.GONE, find<View>(R.id.tvEnd).visibility)
        assertEquals(View.GONE, find<View>(R.id.rlFormLayout).visibility)
    }
}
