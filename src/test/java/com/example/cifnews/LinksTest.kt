/*
 * Checks where MainActivity's taps lead: the share chooser, the community image dialog, and the
 * web links of the form, more and activity-row views. Links go out as a route intent to
 * FilterActivity. routed() therefore starts that intent as a second Robolectric activity and reads
 * the ACTION_VIEW intent it fires, together with the JumpUrlBean the route carried. Started
 * intents queue on the activity's shadow and nextStarted takes one per call, so each tap's intent
 * is read once before the next tap is checked. Dialog checks wait on ShadowDialog because the
 * community image comes over HTTP from CalendarServer.
 */
package com.example.cifnews

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.dramerex.arouter.RouteKeys
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.config.AppConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LinksTest : CalendarTestBase() {

    private fun nextStarted(): Intent? = shadowOf(activity).nextStartedActivity

    /** Follows the last tap through /app/arouter/filter: the link FilterActivity opens and the bean it was given. */
    private fun routed(): Pair<String, JumpUrlBean> {
        val route = nextStarted()!!
        // Building FilterActivity from the captured route intent replays that route; after
        // setup(), it must have started a view intent and be finishing, as the asserts below
        // require.
        val filter = Robolectric.buildActivity(FilterActivity::class.java, route).setup().get()
        val view = shadowOf(filter).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(filter.isFinishing)
        // dataString is the URL that was opened; the bean comes from the route intent, not from
        // FilterActivity.
        return view.dataString!! to route.getSerializableExtra(RouteKeys.JUMP_URL_BEAN) as JumpUrlBean
    }

    /** The item at that position of the outer list (-1: the last), scrolled into view. */
    private fun item(position: Int): ViewGroup {
        val list = find<RecyclerView>(R.id.recyclerViewMore)
        // Any negative position maps to the last item: -1 with four items gives index 3.
        val index = if (position < 0) list.adapter!!.itemCount - 1 else position
        // A view holder exists only for laid-out positions, so the test scrolls and idles first;
        // otherwise the lookup returns null and !! throws.
        list.scrollToPosition(index)
        idle()
        return list.findViewHolderForAdapterPosition(index)!!.itemView as ViewGroup
    }

    private fun waitDialogImage(): ImageView {
        waitFor { ShadowDialog.getLatestDialog() != null }
        // The dialog's content frame is taken to hold the ImageView directly as its first child.
        val image = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ImageView
        // The dialog can show before its image has loaded, so the test waits again for the
        // drawable.
        waitFor { image.drawable != null }
        return image
    }

    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps the roots it read in a static map, while each Robolectric test has a new data dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun shareOpensTheChooserWithTextAndImage() {
        launch()
        click(R.id.imgShare)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("示例活动日历 https://m.example/", send.getStringExtra(Intent.EXTRA_TEXT))
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.example.cifnews.fileprovider", image.authority)
        // Decoding the bitmap through the content URI checks that real image bytes are readable
        // there, not only that a URI was attached.
        assertEquals(335, BitmapFactory.decodeStream(activity.contentResolver.openInputStream(image)).width)
    }

    @Test
    fun communityShowsTheCityImageUnlessTheCityHasNone() {
        launch()
        click(R.id.lyCity)
        pick("上海")
        // After 上海, the tap must show no dialog, even with half a second allowed for a reply.
        click(R.id.imgWechat)
        Thread.sleep(500)
        idle()
        assertNull(ShadowDialog.getLatestDialog())
        click(R.id.lyCity)
        pick("深圳")
        // The one-second sleep lets the tap guard expire before the next tap.
        Thread.sleep(1000)
        click(R.id.imgWechat)
        // 60 is the side of the square PNG that CalendarServer draws for a community image, so the
        // dialog shows the server's image.
        assertEquals(60, waitDialogImage().drawable.intrinsicWidth)
    }

    @Test
    fun shareAndCommunityIgnoreASecondTapWithinOneSecond() {
        launch()
        click(R.id.imgShare)
        // The second tap of each pair comes within a second of the first and must do nothing.
        click(R.id.imgShare)
        click(R.id.imgWechat)
        click(R.id.imgWechat)
        waitDialogImage()
        Thread.sleep(500)
        idle()
        // One dialog and one chooser: the second nextStarted returns null because the first took
        // the only intent.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertNotNull(nextStarted())
        assertNull(nextStarted())
        // After the one-second window has passed, a tap shares again.
        Thread.sleep(1000)
        click(R.id.imgShare)
        assertNotNull(nextStarted())
    }

    @Test
    fun formOpensTheFormPageFromHeaderAndFooter() {
        launch()
        click(R.id.rlForm)
        assertEquals(AppConstants.WEB_BASE_URL + "6261", routed().first)
        // The footer's form button is in the last item of recyclerViewMore and opens the same page
        // as the header's.
        item(-1).findViewById<View>(R.id.rlForm).performClick()
        assertEquals(AppConstants.WEB_BASE_URL + "6261", routed().first)
    }

    @Test
    fun moreLinksCarryTheSpmOfTheirList() {
        launch()
        click(R.id.tvMore)
        val header = routed().first
        // The more link is rebuilt into the app's own scheme, with spm as its last query
        // parameter; the header uses nr and the footer ns.
        assertTrue(header.startsWith("exampleapp://openwith?"))
        assertTrue(header.endsWith("&spm=b17.p7.nr.当前城市活动"))
        item(-1).findViewById<View>(R.id.tvMore).performClick()
        assertTrue(routed().first.endsWith("&spm=b17.p7.ns.更多热门活动"))
    }

    @Test
    fun activityRowsOpenTheirLinkWithTheListBean() {
        launch()
        // Child 1 of the first week row is its first activity cell, the first one weeks() reads.
        val city = find<RecyclerView>(R.id.recyclerViewSearch).findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        city.getChildAt(1).performClick()
        val (cityLink, cityBean) = routed()
        assertEquals("https://m.example/activity/101", cityLink)
        assertEquals("b17.p7.nr.当前城市活动", cityBean.origin_spm)
        // In recyclerViewMore, item 0 is the header, so item 1 is the first hot week.
        item(1).getChildAt(1).performClick()
        val (hotLink, hotBean) = routed()
        assertEquals("https://m.example/activity/901", hotLink)
        // Each list tags its bean with its own origin_spm, the same value that list's more link
        // ends with.
        assertEquals("b17.p7.ns.更多热门活动", hotBean.origin_spm)
    }
}
