/*
 * Each test gets a fresh CalendarServer from @Before and loses it in @After. A test that needs
 * other data calls startServer(data(...)) before launch(), which swaps the server. After launch(),
 * tests drive the UI with click and pick, which idle the main looper so posted work runs. waitFor
 * is the one wait primitive, used by waitLoaded and by the subclasses. baseView, popup, find and
 * weeks read state back out of the activity, its last popup and its lists.
 */
package com.example.cifnews

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.stub.CalendarServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Starts the stub server on a free port, points HttpManager at it and launches MainActivity as a device would.
 */
abstract class CalendarTestBase {

    /**
     * Nullable so that stopServer, and the restart in startServer, can skip a server that never
     * started.
     */
    protected var server: CalendarServer? = null
    protected lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after launch(); reading it earlier throws because controller is lateinit.
     */
    protected val activity: MainActivity get() = controller.get()

    @Before
    fun startServer() {
        startServer(File("stubs/calendar.json"))
    }

    @After
    fun stopServer() {
        server?.stop()
    }

    protected fun startServer(data: File, port: Int = 0) {
        // Stops the running server first, so a test's own data replaces the default server that
        // @Before started and does not leave it bound.
        server?.stop()
        // Port 0 lets the OS pick a free port, and port() then reports the one actually bound.
        server = CalendarServer.start(port, data)
        // Set only after start, so the URL carries the real bound port, and before any launch() in
        // the test.
        System.setProperty("calendar.server", "http://127.0.0.1:${server!!.port()}/")
    }

    /** A data file of the city 深圳 (440300) with one activity for each day offset, hot ones after them. */
    protected fun data(days: List<Int>, hotDays: List<Int> = listOf(5)): File {
        // Ordinary days come first, then hot days, each paired with its hot flag. For example,
        // data(listOf(1, 40)) yields a1 and a40 as city entries and a5 as hot.
        val activities = days.map { false to it } + hotDays.map { true to it }
        val file = File.createTempFile("calendar", ".json")
        // Every entry gets code 440300, so CalendarServer's city match keeps all non-hot entries
        // for that code. No categoryId is written, so any platform filter drops every entry.
        file.writeText("""{"defaultCity": {"cityName": "深圳", "cityCode": "440300"}, "community": {}, "activities": [""" +
            activities.joinToString { (hot, day) ->
                """{"title": "a$day", "day": $day, "city": "深圳", "cityCode": "440300", "link": "l", "hot": $hot}"""
            } + "]}")
        return file
    }

    protected fun launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // fragment view exists before waitLoaded reads it.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitLoaded()
    }

    /**
     * Runs the main-looper tasks due within the next 20 ms of Robolectric's paused-looper clock.
     */
    protected fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    protected fun waitFor(condition: () -> Boolean) {
        // Ten-second deadline in nanoseconds; once it passes, check throws IllegalStateException
        // with "timed out".
        val end = System.nanoTime() + 10_000_000_000
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            // A real sleep gives CalendarServer's own threads time to answer, since idling the
            // looper does not run them.
            Thread.sleep(20)
            idle()
        }
        // One more idle after the condition holds lets work posted in the same update run before
        // the test asserts.
        idle()
    }

    /** The fragment's root holds its layout, then the error view, then the loading view. */
    protected fun baseView(index: Int): View =
        (activity.supportFragmentManager.fragments[0].view as ViewGroup).getChildAt(index)

    /**
     * Loading counts as done once view index 2, the loading view, is GONE.
     */
    protected fun waitLoaded() = waitFor { baseView(2).visibility == View.GONE }

    protected fun <T : View> find(id: Int): T = activity.findViewById(id)

    protected fun click(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    protected fun popup(): PopupWindow = shadowOf(activity.application).latestPopupWindow

    /** Taps the row of that title in the popup last shown. */
    protected fun pick(title: String) {
        // Takes the rows from the first child of the popup's content. first throws
        // NoSuchElementException if no row has exactly that text.
        val rows = (popup().contentView as ViewGroup).getChildAt(0) as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { (it as TextView).text.toString() == title }.performClick()
        // If the choice starts no reload, the loading view is already GONE and this returns after
        // a single idle.
        waitLoaded()
    }

    /** The activity titles of each week row that a list shows. */
    protected fun weeks(id: Int): List<List<String>> {
        // Reads only the rows laid out as children, not every adapter item. It skips child 0 of
        // each row and cuts each cell's text at its first line break to keep the title.
        val list = find<RecyclerView>(id)
        return (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ViewGroup>().map { row ->
            (1 until row.childCount).map { (row.getChildAt(it) as TextView).text.toString().substringBefore('\n') }
        }
    }
}
