/*
 * Shows a calendar of activities as two stacked lists, with city, time and platform filters above
 * them and share and community buttons beside them. loadData first asks for the user's area and
 * picks it as the city, then fetchActivities requests the timeline with the current filters. The
 * response fills three shared lists in place: the full timeline, a shortened copy for the header
 * list, and a hot timeline for the main list. Both adapters keep references to those lists, so the
 * code clears and refills them, then calls notifyDataSetChanged. The filter popups are built only
 * after the first successful response, and each selection calls fetchActivities again.
 */
package com.dramerex.calendar

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.dramerex.arouter.RouteKeys
import com.dramerex.calendar.adapter.ActivityCalendarAdapter
import com.dramerex.customview.CityPopupWindow
import com.dramerex.customview.TimePopupWindow
import com.dramerex.customview.PlatformPopupWindow
import com.dramerex.data.activity.request.ActivityConfigRequest
import com.dramerex.data.activity.request.CalendarActivityListRequest
import com.dramerex.data.activity.response.CaclendarActivityResponse
import com.dramerex.data.activity.response.CaclendarActivityResponse.ActivityWeekInfo
import com.dramerex.data.activity.response.ConfigResponse
import com.dramerex.data.message.response.MessageNavResponse
import com.dramerex.lib_common.base.fragment.BaseListFragment
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.dramerex.lib_common.rxbus.RxBus
import com.dramerex.lib_common.rxbus.Subscribe
import com.dramerex.lib_common.widget.recyclerview.wrapper.HeaderFooterAdapter
import com.dramerex.lib_coremodel.analytics.AnalyticsManager
import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardCalendarBean.CustomActivityBean
import com.dramerex.lib_coremodel.config.AppConstants
import com.dramerex.lib_coremodel.events.CalendarCitySelectListener
import com.dramerex.lib_coremodel.events.CalendarPlatformSelectListener
import com.dramerex.lib_coremodel.events.FreshMessListener
import com.dramerex.lib_coremodel.events.TopMenuShowListener
import com.dramerex.lib_coremodel.share.ShareUtils
import com.dramerex.lib_coremodel.share.model.ShareContent
import com.dramerex.lib_coremodel.utils.DateUtils
import com.dramerex.lib_coremodel.utils.JumpUrlUtils
import com.dramerex.net.api.HttpManager
import com.dramerex.utils.BitmapUtils
import com.example.cifnews.R
import com.google.gson.Gson
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import dialog.CommunityDialog

import okhttp3.Call

import kotlin.jvm.JvmStatic

/****************
 *
 * 文件功能描述：活动日历tab页
 *
 */
class CalendarTabFragment : BaseListFragment(), FreshMessListener {


    /**
     * Empty-state block inside the header view; fetchActivities shows it when the timeline comes
     * back null or empty.
     */
    private var emptyLayout: RelativeLayout? = null
    private var emptyContentView: TextView? = null
    /**
     * "Clear filters" text in the empty state; it is shown only when a time range or platform is
     * set, and its click clears both but keeps the city.
     */
    private var deleteView: TextView? = null
    /**
     * Mirrors the last value posted through TopMenuShowEvent, so the scroll listener posts only
     * when the state changes.
     */
    private var topMenuShown = false
    /**
     * Running sum of dy from the main list's scroll callbacks, in pixels. It is set back to 0
     * whenever the list is moved to position 0, so it tracks distance from the top.
     */
    private var scrollOffset = 0

    companion object {

        /**
         * The argument keys "navData" and "originSpm" must match the keys read in onCreate.
         */
        @JvmStatic
        fun newInstance(messageNav: MessageNavResponse, originSpm: String): CalendarTabFragment {
            val fragment = CalendarTabFragment()
            val bundle = Bundle()
            bundle.putSerializable("navData", messageNav)
            bundle.putString("originSpm", originSpm)
            fragment.arguments = bundle
            return fragment
        }

    }

    //导航数据
    private var navData: MessageNavResponse? = null
    /**
     * Source attribution built in onCreate for header-list clicks; the hot list and footer use a
     * copy with different terms and spm.
     */
    private var originBean: JumpUrlBean? = null
    /**
     * The three popups stay null until the first successful activity response calls
     * initPopupWindow, so filter clicks before that return early.
     */
    private var timePopup: TimePopupWindow? = null
    private var platformPopup: PlatformPopupWindow? = null
    private var cityPopup: CityPopupWindow? = null
    //主页日历频道适配器
    private var adapter: ActivityCalendarAdapter? = null

    /**
     * Null means "all platforms". PlatformPopupWindow's "全部平台" item maps to null, and only an id
     * above 0 is sent as the category.
     */
    private var selectedPlatform: CalendarPlatformSelectListener.PlatformSelectItem? = null
    /**
     * Null means no city filter. It is set from the config area in loadData or from
     * CityPopupWindow, where "全部地区" maps back to null.
     */
    private var selectedCity: CalendarCitySelectListener.CitySelectItem? = null

    /**
     * Header list bound to `adapter` and displayedWeekInfos; it sits inside the header of
     * recyclerViewMore.
     */
    private var searchRecyclerView: RecyclerView? = null
    private var locationLayout: RelativeLayout? = null
    private var parentLayout: RelativeLayout? = null
    private var formLayout: RelativeLayout? = null
    private var moreImage: ImageView? = null
    private var moreBgImage: ImageView? = null
    private var topTagImage: ImageView? = null
    private var topBgImage: ImageView? = null
    private var bgView: View? = null
    /**
     * Gson deep copies of every week in the last timeline. They stay untouched when displayed
     * weeks are shortened, so the "more" button can restore the full list.
     */
    private var allWeekInfos: ArrayList<ActivityWeekInfo> = ArrayList()
    /**
     * Backing list of `adapter`. It may hold only the first weeks, with the last week's activities
     * cut to reach four in total. Refill it in place rather than reassigning it, since the adapter
     * holds this reference.
     */
    private var displayedWeekInfos: ArrayList<ActivityWeekInfo> = ArrayList()
    /**
     * Backing list of the hot ActivityCalendarAdapter in recyclerViewMore; it is also refilled in
     * place.
     */
    private var hotWeekInfos: ArrayList<ActivityWeekInfo> = ArrayList()

    //可选时间
    private val dateList: ArrayList<String> = ArrayList()
    //开始时间
    private var startTime = ""
    //结束时间
    private var endTime = ""
    /**
     * Title of the chosen time preset. "全部时间" is the initial, unfiltered state and "指定时间" is
     * handled separately in updateTimeFilterView; any other value is shown as the label.
     */
    private var timeRange = "全部时间"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy, so @Subscribe methods get events
        // for the whole fragment lifetime, even when the view is gone.
        RxBus.getDefault().register(this)

        val argument = arguments
        if (argument != null) {
            navData =
                argument.getSerializable("navData") as MessageNavResponse?
            val originSpm = argument.getString("originSpm", "")
            // The origin spm is applied only when non-empty, so an empty argument leaves the nav
            // data's own value.
            if (navData != null && !TextUtils.isEmpty(originSpm)) {
                navData?.setOriginSpm(originSpm)
            }
            // originBean is built only when arguments exist. Its spm is derived by createSpm from
            // the four fields set just before it, so these must be assigned first.
            originBean = JumpUrlBean()
            originBean?.origin_module = ("b17")
            originBean?.origin_page = ("p7")
            originBean?.origin_resource = ("nr")
            originBean?.origin_terms = ("当前城市活动")
            originBean?.origin_spm = (JumpUrlUtils.createSpm(originBean))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.getDefault().unregister(this)
    }

    @Subscribe
    override fun onFreshMessaeg(event: FreshMessListener.FreshMessEvent?) {
        // Events can arrive while the fragment is detached, because registration lasts until
        // onDestroy.
        if (!isAdded) {
            return
        }
        if (event != null){
            // Only "activityCalendar" events act here: they jump the main list to the top and
            // reset the offset that drives the top menu.
            if (event.type == "activityCalendar"){
                view?.findViewById<RecyclerView>(R.id.recyclerViewMore)?.scrollToPosition(0)
                scrollOffset = 0
            }
        }
    }



    /**
     * 更新时间筛选视图状态
     */
    private fun updateTimeFilterView() {
        // requireActivity below would throw without an activity, hence the early return.
        if (null == activity) {
            return
        }
        // Three label states: the "全部时间" default in grey, "指定时间" highlighted only once a start
        // date exists, and any other preset title shown and highlighted. The arrows switch to the
        // down icons here because this runs when the popup closes.
        if (timeRange == "全部时间") {
            view?.findViewById<TextView>(R.id.tvTime)?.text = "全部时间"
            view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
            view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_down_nor)
        } else if (timeRange == "指定时间") {
            // For "指定时间" the label text is left as the time-select listener set it, for example
            // the formatted date range; only colour and arrow change.
            if (!TextUtils.isEmpty(startTime)) {
                view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
                view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_down_pre)
            } else {
                view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
                view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_down_nor)
            }
        } else {
            view?.findViewById<TextView>(R.id.tvTime)?.text = timeRange
            view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
            view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_down_pre)
        }
        // Keeps the popup's selection in step with timeRange, for example after the empty state's
        // clear button sets "全部时间".
        if (timePopup != null) {
            timePopup?.setSelectedTime(timeRange)
        }
        // Opening a filter popup hides the share buttons, so this restores them after the time
        // popup closes.
        setShareButtonsVisible(true)
    }

    /**
     * 更新平台筛选视图状态
     */
    private fun updatePlatformFilterView() {

        if (null == activity) {
            return
        }
        // A chosen platform is shown highlighted with the "pre" arrow, and no platform in grey
        // with the "nor" arrow; this uses the down icons for the closed state.
        if (selectedPlatform != null) {
            view?.findViewById<TextView>(R.id.tvPlatform)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
            view?.findViewById<ImageView>(R.id.imgPlatform)?.setImageResource(R.mipmap.icon_triangle_down_pre)
        } else {
            view?.findViewById<TextView>(R.id.tvPlatform)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
            view?.findViewById<ImageView>(R.id.imgPlatform)?.setImageResource(R.mipmap.icon_triangle_down_nor)
        }
    }

    /**
     * 活动日历分享
     *
     */
    private fun shareCalendar(bitmap: Bitmap?) {
        // The share content holds the mini-program path, title and link, with the bitmap decoded
        // once in initUi as its image.
        val content =
            ShareContent(
                "pages/all/all" + "?ptype=calendar&origin=yggw_app_hdrl_share",
                "示例活动日历", "https://m.example/", "",
                "示例活动日历", bitmap
            )
        content.setMiniId("YOUR_GH_ID")

        // The share event is tracked right after ShareUtils.share returns, using originBean's
        // module and page, which are null when the fragment had no arguments.
        ShareUtils.share(activity, content)
        val baseBean = SystemAdBean()
        baseBean.business_module = originBean?.origin_module
        baseBean.page_type = originBean?.origin_page
        baseBean.`$title` = "活动日历"
        baseBean.`$element_position` = "分享按钮"
        baseBean.`$element_name` = "分享日历"
        AnalyticsManager.getInstance().track(baseBean)
    }


    /**
     * 显示或隐藏微信，分享按钮
     */
    private fun setShareButtonsVisible(isVisible: Boolean) {
        // INVISIBLE rather than GONE keeps the icons' space, so the layout does not shift while a
        // popup is open.
        if (isVisible) {
            view?.findViewById<ImageView>(R.id.imgWechat)?.visibility = View.VISIBLE
            view?.findViewById<ImageView>(R.id.imgShare)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.imgWechat)?.visibility = View.INVISIBLE
            view?.findViewById<ImageView>(R.id.imgShare)?.visibility = View.INVISIBLE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_calendar_tab
    }

    //初始化view
    override fun initUi() {
        // The loading view stays until fetchActivities finishes or fails.
        showLoadingView()
        //城市筛选
        view?.findViewById<LinearLayout?>(R.id.lyCity)?.setOnClickListener {

            // Clicks are ignored until the first response has built the popups in initPopupWindow.
            if (cityPopup == null || activity == null) return@setOnClickListener
            // A second tap on an open popup closes it; its dismiss listener then restores the down
            // arrow and the share buttons.
            if (cityPopup!!.isShowing()) {
                cityPopup?.dismiss()
                return@setOnClickListener
            } else {
                // The up arrows mark an open popup. The "pre" or "nor" variant follows whether a
                // city is selected, matching the colours used on dismiss.
                if (selectedCity != null) {
                    view?.findViewById<TextView>(R.id.tvCity)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
                    view?.findViewById<ImageView>(R.id.imgCity)?.setImageResource(R.mipmap.icon_triangle_up_pre)
                } else {
                    view?.findViewById<TextView>(R.id.tvCity)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
                    view?.findViewById<ImageView>(R.id.imgCity)?.setImageResource(R.mipmap.icon_triangle_up_nor)
                }
                // All three popups drop down from rlClassify. The other two are dismissed so only
                // one is open, and the share buttons are hidden last because the dismiss listeners
                // in initPopupWindow make them visible.
                cityPopup?.showAsDropDown(view?.findViewById<RelativeLayout>(R.id.rlClassify))
                platformPopup?.dismiss()
                timePopup?.dismiss()
                setShareButtonsVisible(false)
            }
        }

        //时间筛选
        view?.findViewById<LinearLayout?>(R.id.lyTime)?.setOnClickListener {

            if (timePopup == null || activity == null) return@setOnClickListener
            if (timePopup!!.isShowing()) {
                timePopup?.dismiss()
                return@setOnClickListener
            } else {
                // Highlighting follows whether a start date is set, not the preset title, so
                // "全部时间" stays grey.
                if (!TextUtils.isEmpty(startTime)) {
                    view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
                    view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_up_pre)
                } else {
                    view?.findViewById<TextView>(R.id.tvTime)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
                    view?.findViewById<ImageView>(R.id.imgTime)?.setImageResource(R.mipmap.icon_triangle_up_nor)
                }
                timePopup?.showAsDropDown(view?.findViewById<RelativeLayout>(R.id.rlClassify))
                platformPopup?.dismiss()
                cityPopup?.dismiss()
                setShareButtonsVisible(false)
            }
        }


        //平台筛选
        view?.findViewById<LinearLayout?>(R.id.lyPlatform)?.setOnClickListener {

            // Same toggle as the city and time filters, checking the activity first.
            if (activity == null || platformPopup == null) return@setOnClickListener

            if (platformPopup!!.isShowing()) {
                platformPopup?.dismiss()
                return@setOnClickListener
            } else {
                if (selectedPlatform != null) {
                    view?.findViewById<TextView>(R.id.tvPlatform)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
                    view?.findViewById<ImageView>(R.id.imgPlatform)?.setImageResource(R.mipmap.icon_triangle_up_pre)
                } else {
                    view?.findViewById<TextView>(R.id.tvPlatform)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
                    view?.findViewById<ImageView>(R.id.imgPlatform)?.setImageResource(R.mipmap.icon_triangle_up_nor)
                }
                platformPopup?.showAsDropDown(view?.findViewById<RelativeLayout>(R.id.rlClassify))
                cityPopup?.dismiss()
                timePopup?.dismiss()
                setShareButtonsVisible(false)
            }
        }

        //添加头部
        val headView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.headview_index_calendar, null)
        // The header views must be bound before fetchActivities runs, because it writes to
        // formLayout, emptyLayout and the other header fields found here.
        bindHeadView(headView)

        view?.findViewById<RecyclerView?>(R.id.recyclerViewMore)
            ?.setLayoutManager(LinearLayoutManager(activity))

        val footView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.footview_index_calendar, null)
        // The hot list and footer use a copy with terms "更多热门活动" and resource "ns", and a new spm
        // from createSpm. This tells their clicks apart from the header list's clicks under
        // originBean.
        val copyOriginData = JumpUrlUtils.copy(originBean)
        copyOriginData.origin_terms = "更多热门活动"
        copyOriginData.origin_resource = "ns"
        copyOriginData.origin_spm = JumpUrlUtils.createSpm(copyOriginData)

        // The main list shows the header (with the filtered timeline), the hot timeline from
        // hotWeekInfos, then the footer.
        val recyclerAdapter: HeaderFooterAdapter<*> =
            HeaderFooterAdapter(
                ActivityCalendarAdapter(
                    requireActivity(),
                    hotWeekInfos,
                    copyOriginData,
                    "hotType"
                )
            )
        recyclerAdapter.addHeaderView(headView)
        recyclerAdapter.addFooterView(footView)
        // The footer's form and "more" buttons use the same copied attribution as the hot list.
        bindFooterActions(footView, copyOriginData)

        view?.findViewById<RecyclerView?>(R.id.recyclerViewMore)?.setAdapter(recyclerAdapter)

        // The offset counts only scrolling after the last reset to position 0. For example, if
        // offset is 1400 and dy is 200, it becomes 1600 and a show event is posted once. Scrolling
        // back to 1500 or less posts a hide event.
        view?.findViewById<RecyclerView?>(R.id.recyclerViewMore)?.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //累计列表滚动距离，超过阈值时显示顶部菜单
                scrollOffset += dy
                if (scrollOffset > 1500) {
                    if (!isTopMenuShown()) {
                        RxBus.getDefault().post(TopMenuShowListener.TopMenuShowEvent(true))
                    }
                } else {
                    if (isTopMenuShown()) {
                        RxBus.getDefault().post(TopMenuShowListener.TopMenuShowEvent(false))
                    }
                }
                // Updates the flag after posting, so the comparison above sees the state from
                // before this scroll step.
                setTopMenuShown(scrollOffset > 1500)

            }
        })

        //分享图片初始化
        val shareBitmap = BitmapFactory.decodeResource(
            resources,
            R.mipmap.icon_calendar_share_img
        )
        // The share image is decoded and scaled once here with 335 and 267; every share click
        // reuses this bitmap.
        val mShareBitmap: Bitmap? = BitmapUtils.decodeSampledShareBitmap(shareBitmap, 335, 267)

        //日历分享按钮
        view?.findViewById<ImageView?>(R.id.imgShare)?.let { shareView ->
            shareView.setOnClickListener(ShareClickListener(shareView, 1000, this, mShareBitmap))
        }

        //微信图标
        view?.findViewById<ImageView?>(R.id.imgWechat)?.let { wechatView ->
            wechatView.setOnClickListener(WechatClickListener(wechatView, 1000, this))
        }

        //页面重新加载
        setOnReloadListener {
            //显示允许页面加载中
            showLoadingView()
            // A reload runs the full chain again: area config first, then the activity list.
            loadData()
        }
    }

    /**
     * 绑定头部布局
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindHeadView(headView: View) {
        // These header references are written later by fetchActivities and the more button, so
        // they are only valid after initUi has inflated the header.
        formLayout = headView.findViewById<RelativeLayout?>(R.id.rlFormLayout)
        locationLayout = headView.findViewById<RelativeLayout?>(R.id.rlLocation)
        bgView = headView.findViewById<View?>(R.id.viewBg)
        topTagImage = headView.findViewById<ImageView?>(R.id.imgTopTag)
        moreImage = headView.findViewById<ImageView?>(R.id.imgMore)
        moreBgImage = headView.findViewById<ImageView?>(R.id.imgMoreBg)
        topBgImage = headView.findViewById<ImageView?>(R.id.viewTopBg)
        emptyLayout = headView.findViewById<RelativeLayout?>(R.id.rlEmpty)
        emptyContentView = headView.findViewById<TextView?>(R.id.tvEmptyContent)
        deleteView = headView.findViewById<TextView?>(R.id.tvDelete)
        searchRecyclerView =
            headView.findViewById<RecyclerView?>(R.id.recyclerViewSearch)

        searchRecyclerView?.layoutManager = LinearLayoutManager(activity)

        // The header adapter shares displayedWeekInfos by reference and uses originBean for
        // attribution with the "cityType" mode.
        adapter = ActivityCalendarAdapter(
            requireActivity(),
            displayedWeekInfos,
            originBean,
            "cityType"
        )
        searchRecyclerView?.adapter = adapter

        // Expands the header list to the full timeline by copying allWeekInfos into
        // displayedWeekInfos. These are the unshortened Gson copies, so weeks cut to fit the
        // four-item preview come back whole.
        moreImage?.setOnClickListener {
            moreImage?.visibility = View.GONE
            adapter?.setShowMore(false)
            displayedWeekInfos.clear()
            displayedWeekInfos.addAll(allWeekInfos)
            // With no hot activities the form entry is shown; otherwise the "end" hint above the
            // hot list appears.
            if (hotWeekInfos.isEmpty()) {
                formLayout?.visibility = View.VISIBLE
                view?.findViewById<TextView?>(R.id.tvEnd)?.visibility = View.GONE
            } else {
                view?.findViewById<TextView?>(R.id.tvEnd)?.visibility = View.VISIBLE
            }
            searchRecyclerView?.adapter?.notifyDataSetChanged()
        }

        // The header and footer both open the same form URL through the ARouter filter route; only
        // the attribution bean differs.
        val formUrl = AppConstants.WEB_BASE_URL + "6261"
        headView.findViewById<RelativeLayout>(R.id.rlForm)
            .setOnClickListener { v: View? ->
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", formUrl)
                    .withSerializable(RouteKeys.JUMP_URL_BEAN, originBean)
                    .navigation(requireActivity())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        headView.findViewById<TextView>(R.id.tvMore)
            .setOnClickListener { v: View? ->
                val spmUrl = "exampleapp://openwith?miniLink=%2Fpages%2Fall%2Fall%3Fptype%3Dactivity&ghId=YOUR_GH_ID&origin=" + originBean?.origin + "&spm=" + originBean?.origin_spm
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", spmUrl)
                    .withSerializable(RouteKeys.JUMP_URL_BEAN, originBean)
                    .navigation(requireActivity())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
    }

    private fun bindFooterActions(footView: View, bean: JumpUrlBean) {
        parentLayout = footView.findViewById<RelativeLayout?>(R.id.rlParentLayout)
        // The same form and "more" targets as the header, but attributed with the copied bean
        // passed in.
        val formUrl = AppConstants.WEB_BASE_URL + "6261"
        footView.findViewById<RelativeLayout>(R.id.rlForm)
            .setOnClickListener { v: View? ->
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", formUrl)
                    .withSerializable(RouteKeys.JUMP_URL_BEAN, bean)
                    .navigation(requireActivity())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        footView.findViewById<TextView>(R.id.tvMore)
            .setOnClickListener { v: View? ->
                val spmUrl = "exampleapp://openwith?miniLink=%2Fpages%2Fall%2Fall%3Fptype%3Dactivity&ghId=YOUR_GH_ID&origin=" + bean.origin + "&spm=" + bean.origin_spm
                ARouter.getInstance().build("/app/arouter/filter")
                    .withString("linkUrl", spmUrl)
                    .withSerializable(RouteKeys.JUMP_URL_BEAN, bean)
                    .navigation(requireActivity())
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
    }

    /**
     * 初始化侧边筛选PopWindow
     */
    @SuppressLint("SetTextI18n")
    private fun initPopupWindow() {

        //时间选择弹窗
        timePopup = TimePopupWindow(requireActivity(), dateList)
        // Closing the popup in any way runs updateTimeFilterView, which sets the label colour and
        // arrow and shows the share buttons again.
        timePopup?.setOnDismissListener {
            updateTimeFilterView()
        }
        // Each selection sets timeRange, startTime and endTime, then reloads with a transparent
        // loading view and records the new filter labels.
        timePopup?.setOnTimeSelectListener { choosedTimeItem ->
            if (null != choosedTimeItem) {

                timeRange = choosedTimeItem.title
                view?.findViewById<TextView>(R.id.tvTime)?.text = timeRange
                // The preset ranges start today and end at DateUtils.getOldDate with an offset of
                // 6 or 29. The label is the preset's title, set above; updateTimeFilterView
                // colours it when the popup is dismissed.
                if (timeRange == "一周内") {
                    startTime = DateUtils.getTodayDate()
                    endTime = DateUtils.getOldDate(6)
                } else if (timeRange == "一月内") {
                    startTime = DateUtils.getTodayDate()
                    endTime = DateUtils.getOldDate(29)
                } else {
                    // Any other title takes its dates straight from the item; empty dates mean no
                    // time limit.
                    startTime = choosedTimeItem.startTime
                    endTime = choosedTimeItem.endTime
                    // A custom range overwrites the title with its dates. The dates are parsed as
                    // yyyy-MM-dd, reformatted, and their dashes replaced with dots. A single date
                    // is shown when the end date is empty or equals the start date.
                    if (!TextUtils.isEmpty(startTime)) {
                        val start = DateUtils.timeStampToStrng(
                            DateUtils.stringToTimeStamp(
                                startTime,
                                "yyyy-MM-dd"
                            )
                        ).replace("-", ".")
                        if (!TextUtils.isEmpty(endTime) && startTime != endTime) {
                            val end = DateUtils.timeStampToStrng(
                                DateUtils.stringToTimeStamp(endTime, "yyyy-MM-dd")
                            ).replace("-", ".")
                            view?.findViewById<TextView>(R.id.tvTime)?.text = "$start-$end"
                        } else {
                            view?.findViewById<TextView>(R.id.tvTime)?.text = start
                        }
                    }
                }

                // trackFilterBar reads the label texts, so it must run after the labels above are
                // updated.
                showLoadingView(ContextCompat.getColor(requireActivity(), R.color.transparency))
                trackFilterBar()
                fetchActivities()

            }
        }

        //平台选择弹窗
        platformPopup = PlatformPopupWindow(requireActivity())
        // The selected name is shown even for "全部平台", while selectedPlatform becomes null so no
        // category is sent.
        platformPopup?.setOnPlatformSelectListener { selectedItem ->

            selectedPlatform = if (selectedItem.getName() == "全部平台") null else selectedItem
            view?.findViewById<TextView>(R.id.tvPlatform)?.text = selectedItem.getName()
            //显示允许页面加载中
            showLoadingView(ContextCompat.getColor(requireActivity(), R.color.transparency))
            trackFilterBar()

            fetchActivities()

        }
        // Also restores the share buttons, since opening any filter popup hides them.
        platformPopup?.setOnDismissListener {
            updatePlatformFilterView()
            setShareButtonsVisible(true)
        }

        //城市选择弹窗
        cityPopup = CityPopupWindow(requireActivity(), selectedCity)
        // Null items are ignored. "全部地区" clears the city, so the next request sends a null code
        // and the messages change to the no-city versions.
        cityPopup?.setOnCitySelectListener { selectedItem ->

            if (selectedItem != null) {
                selectedCity = if (selectedItem.getName() == "全部地区") {
                    null
                } else {
                    selectedItem
                }
                view?.findViewById<TextView>(R.id.tvCity)?.text = selectedItem.getName()
                //显示允许页面加载中
                showLoadingView(ContextCompat.getColor(requireActivity(), R.color.transparency))
                trackFilterBar()
                fetchActivities()

            }

        }
        // Same colour and arrow rule as on open, but with the down icons; the activity check
        // guards requireActivity.
        cityPopup?.setOnDismissListener {
            if (activity != null) {
                if (selectedCity != null) {
                    view?.findViewById<TextView>(R.id.tvCity)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c1color))
                    view?.findViewById<ImageView>(R.id.imgCity)?.setImageResource(R.mipmap.icon_triangle_down_pre)

                } else {
                    view?.findViewById<TextView>(R.id.tvCity)?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.c34color))
                    view?.findViewById<ImageView>(R.id.imgCity)?.setImageResource(R.mipmap.icon_triangle_down_nor)
                }
                setShareButtonsVisible(true)
            }
        }
    }

    /**
     * 埋点
     */
    private fun trackFilterBar() {
        // Module and page are fixed here, while shareCalendar and loadCommunityConfig read them
        // from originBean.
        val baseBean = SystemAdBean()
        baseBean.business_module = ("b17")
        baseBean.page_type = ("p7")
        baseBean.`$title` = "活动日历"
        baseBean.`$element_position` = "筛选栏"
        // The current label texts of the time, city and platform filters are stored in the class
        // name, name and content fields, in that order.
        baseBean.`$element_class_name` = view?.findViewById<TextView>(R.id.tvTime)?.getText().toString()
        baseBean.`$element_name` = view?.findViewById<TextView>(R.id.tvCity)?.getText().toString()
        baseBean.`$element_content` = view?.findViewById<TextView>(R.id.tvPlatform)?.getText().toString()
        AnalyticsManager.getInstance().track(baseBean)
    }

    /**
     * 加载数据
     */
    private fun fetchActivities() {
        // The request takes the current filters as they are: a null city code, empty times or a
        // missing category each mean no limit on that field.
        val request =
            CalendarActivityListRequest()
        request.code = selectedCity?.getCode()
        request.setStartTime(startTime)
        request.setEndTime(endTime)
        // Platform ids of 0 or less send no category.
        if (selectedPlatform != null) {
            if (selectedPlatform!!.getId() > 0) {
                request.setCategoryId(selectedPlatform!!.getId().toString())
            }
        }
        HttpManager.getInstance()
            .getCalendarActivityList(request, object : HttpCallBack<CaclendarActivityResponse?>() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onResponse(
                    response: CaclendarActivityResponse?,
                    id: Int
                ) {
                    // All three lists and the show-more flag are reset first. A null response
                    // therefore leaves empty lists, but the views are not refreshed, because
                    // refreshes happen only inside the non-null branch.
                    displayedWeekInfos.clear()
                    hotWeekInfos.clear()
                    allWeekInfos.clear()
                    adapter?.setShowMore(false)

                    if (response != null) {
                        // The end hint names the city only when a city code was sent.
                        if (TextUtils.isEmpty(request.code)) {
                            view?.findViewById<TextView>(R.id.tvEnd)?.text = "当前筛选下暂无更多活动，看看其他热门活动吧~"
                        } else {
                            view?.findViewById<TextView>(R.id.tvEnd)?.text = "当前/附近城市暂无更多活动，看看其他热门活动吧~"
                        }

                        val weekInfos = response.getTimeLine()
                        val responsehotWeekInfos = response.getHotTimeLine()
                        // Hot weeks are stored first, because the branches below use their
                        // presence to decide between the form entry and the end hint.
                        if (responsehotWeekInfos != null && !responsehotWeekInfos.isEmpty()) {
                            hotWeekInfos.addAll(responsehotWeekInfos)
                        }
                        view?.findViewById<TextView>(R.id.tvEnd)?.visibility = View.GONE
                        formLayout?.visibility = View.GONE

                        // The full timeline is stored as Gson round-trip copies. The loop below
                        // may call setActives on the response's own week objects, and these copies
                        // keep the whole list for the "more" button.
                        if (weekInfos != null && !weekInfos.isEmpty()) {

                            allWeekInfos.addAll(
                                ArrayList(weekInfos.map { Gson().fromJson(Gson().toJson(it), ActivityWeekInfo::class.java) })
                            )
                            //显示正常列表
                            locationLayout?.visibility = View.VISIBLE
                            topBgImage?.visibility = View.GONE
                            bgView?.visibility = View.GONE
                            emptyLayout?.visibility = View.GONE
                            moreImage?.visibility = View.GONE
                            // A preview is only needed when hot activities follow. Without them
                            // every week is shown and the form entry appears.
                            if (!hotWeekInfos.isEmpty()) {
                                var count = 0
                                for (weekInfo in weekInfos) {
                                    if (weekInfo.getActives() != null) {
                                        count += weekInfo.getActives().size
                                    }

                                    // Counting stops once past four. For example, weeks with 3, 2
                                    // and 5 activities give 3 and then 5, so the count stops at 5
                                    // and a preview is built.
                                    if (count > 4) break
                                }
                                // Preview rule: weeks for which isWithinDays(getDiffDays(...), 60)
                                // is false are added whole and counted without the limit. Other
                                // weeks are added until four activities are shown. Continuing the
                                // example, week one adds 3, and week two is cut to its first
                                // activity, bringing the total to 4.
                                if (count > 4) {
                                    var shownCount = 0
                                    for (weekInfo in weekInfos) {
                                        if (!DateUtils.isWithinDays(DateUtils.getDiffDays(weekInfo.dateTimestamp), 60)) {
                                            displayedWeekInfos.add(weekInfo)
                                            if (weekInfo.getActives() != null) {
                                                shownCount += weekInfo.getActives().size
                                            }
                                            continue
                                        }

                                        if (shownCount < 4 && weekInfo.getActives() != null) {
                                            val actives = weekInfo.getActives()
                                            // When a week would pass four, a new list holds only
                                            // enough activities to reach four. The week is added
                                            // when the first extra activity is met; because the
                                            // total exceeds four, that always happens.
                                            if (actives.size + shownCount > 4) {
                                                val newActives =
                                                    ArrayList<CustomActivityBean>()
                                                for (customActivityBean in actives) {
                                                    if (shownCount < 4) {
                                                        newActives.add(customActivityBean)
                                                        shownCount++
                                                    } else {
                                                        weekInfo.setActives(newActives)
                                                        displayedWeekInfos.add(weekInfo)
                                                        break
                                                    }
                                                }
                                            } else {
                                                displayedWeekInfos.add(weekInfo)
                                                shownCount += weekInfo.getActives().size
                                            }
                                        }

                                        // The more button and show-more flag are turned on after
                                        // the first week that passes the 60-day check, whether or
                                        // not that week was added.
                                        moreImage?.visibility = View.VISIBLE
                                        adapter?.setShowMore(true)
                                        if (shownCount >= 4) break

                                    }

                                    // If no week was left out, nothing is hidden behind "more", so
                                    // the ending for a complete list is shown instead.
                                    if (displayedWeekInfos.size == allWeekInfos.size) {
                                        if (hotWeekInfos.isEmpty()) {
                                            formLayout?.visibility = View.VISIBLE
                                        } else {
                                            view?.findViewById<TextView>(R.id.tvEnd)?.visibility =
                                                View.VISIBLE
                                        }

                                    }

                                } else {
                                    // With four activities or fewer, the preview is the whole
                                    // timeline.
                                    displayedWeekInfos.addAll(weekInfos)
                                    if (hotWeekInfos.isEmpty()) {
                                        view?.findViewById<TextView>(R.id.tvEnd)?.visibility =
                                            View.GONE
                                        formLayout?.visibility = View.VISIBLE
                                    } else {
                                        view?.findViewById<TextView>(R.id.tvEnd)?.visibility =
                                            View.VISIBLE
                                    }
                                }

                            } else {
                                displayedWeekInfos.addAll(weekInfos)
                                view?.findViewById<TextView>(R.id.tvEnd)?.visibility =
                                    View.GONE
                                formLayout?.visibility = View.VISIBLE
                            }


                            // Sums activities in the shown weeks, stopping once past four, to
                            // choose the header background below.
                            var tabCount = 0
                            for (weekInfo in displayedWeekInfos) {
                                if (weekInfo.getActives() != null) {
                                    tabCount += weekInfo.getActives().size
                                }

                                if (tabCount > 4) break
                            }

                            // With no city, no start time and no category, the header has no tag
                            // or background. With any filter, a tag is shown, plus a gradient for
                            // fewer than 4 activities or bgView otherwise.
                            if (TextUtils.isEmpty(request.code) && TextUtils.isEmpty(request.startTime) && TextUtils.isEmpty(request.categoryId)) {
                                topTagImage?.visibility = View.GONE
                                locationLayout?.setBackground(null)

                            } else {
                                topTagImage?.visibility = View.VISIBLE
                                if (tabCount < 4) {
                                    locationLayout?.setBackgroundResource(R.drawable.c1_c9_lineargradient_toptodown)
                                } else {
                                    bgView?.visibility = View.VISIBLE
                                    locationLayout?.setBackground(null)
                                }
                            }

                        } else {
                            //搜索空布局
                            topTagImage?.visibility = View.GONE
                            // Empty result: the location block is hidden and the empty state takes
                            // its place, with its top background.
                            locationLayout?.visibility = View.GONE
                            topBgImage?.visibility = View.VISIBLE
                            emptyLayout?.visibility = View.VISIBLE

                            // With no time or platform filter, only the city can explain the empty
                            // result, so no clear button is offered.
                            if (selectedPlatform == null && TextUtils.isEmpty(startTime)) {
                                deleteView?.visibility = View.GONE
                                emptyContentView?.text = "当前城市暂无活动，看看其他城市热门活动吧~"
                            } else {
                                deleteView?.visibility = View.VISIBLE
                                if (TextUtils.isEmpty(selectedCity?.getCode())) {
                                    emptyContentView?.text = "当前筛选条件下暂无活动"
                                } else {
                                    emptyContentView?.text = "当前城市该筛选条件下暂无活动"
                                }
                                // Clearing resets time and platform but keeps the city, refetches
                                // if still attached, then resets the labels and popup. startTime
                                // and endTime are emptied before fetchActivities, so the new
                                // request has no time limit.
                                deleteView?.setOnClickListener { v: View? ->
                                    startTime = ""
                                    endTime = ""
                                    selectedPlatform = null
                                    if (isAdded) {
                                        showLoadingView(ContextCompat.getColor(requireActivity(), R.color.transparency))
                                        trackFilterBar()
                                        fetchActivities()
                                    }
                                    // The label text is set to "全部时间" here, because
                                    // updateTimeFilterView only sets it as text in that branch.
                                    timeRange = "全部时间"
                                    updateTimeFilterView()
                                    view?.findViewById<TextView>(R.id.tvPlatform)?.text =
                                        "全部平台"
                                    updatePlatformFilterView()
                                    platformPopup?.reset()

                                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                                }
                            }

                        }
                        // The date list and popups are set up once, on the first successful
                        // response. Later responses leave the offered dates unchanged, and the
                        // popups keep their selected state.
                        if (dateList.isEmpty()) {
                            response.activeDateList?.let { dateList.addAll(it) }
                            if (isAdded) {
                                // initPopupWindow uses requireActivity, so it runs only while the
                                // fragment is attached.
                                initPopupWindow()
                            }
                        }
                        // The hot section's background, the footer parent and the adapter's hot
                        // mode all follow whether any hot week came back.
                        if (hotWeekInfos.isEmpty()) {
                            moreBgImage?.visibility = View.GONE
                            parentLayout?.visibility = View.GONE
                            adapter?.setShowHot(false)
                        } else {
                            moreBgImage?.visibility = View.VISIBLE
                            parentLayout?.visibility = View.VISIBLE
                            adapter?.setShowHot(true)
                        }

                        //搜索或点击城市选项，置顶列表
                        view?.findViewById<RecyclerView>(R.id.recyclerViewMore)?.scrollToPosition(0)
                        // Each result shows from the top. Resetting the offset keeps the top-menu
                        // threshold measured from the new top.
                        scrollOffset = 0;
                        searchRecyclerView?.adapter?.notifyDataSetChanged()
                        view?.findViewById<RecyclerView>(R.id.recyclerViewMore)?.adapter?.notifyDataSetChanged()

                    }

                    //隐藏加载中布局
                    dismissLoadingView()
                }

                // On failure the lists keep their previous contents and the error view replaces
                // the loading view.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    super.onError(call, e, id)
                    //隐藏加载中布局
                    dismissLoadingView()
                    //显示加载(服务器)错误布局
                    showLoadErrorView()
                }
            })
    }

    //加载数据
    override fun loadData() {
        //先获取省市区信息
        HttpManager.getInstance().getCalendarConfig(object :
            HttpCallBack<ConfigResponse>() {
            // A null config triggers no request. An area without a city name leaves selectedCity
            // unchanged before the activity request.
            override fun onResponse(config: ConfigResponse?, id: Int) {
                if (config != null) {
                    val area = config.getArea()
                    // The config's area becomes the default city, so the first request is filtered
                    // to it and the empty state says no activities are in the current city.
                    if (area != null && !TextUtils.isEmpty(area.getCityName())) {
                        selectedCity = CalendarCitySelectListener.CitySelectItem(
                            area.getCityName(),
                            area.getCityCode()
                        )
                        view?.findViewById<TextView>(R.id.tvCity)?.text = area.getCityName()
                    }
                    fetchActivities()
                }
            }

            // If the config call fails, the list is still requested, with whatever city is
            // selected, null on a first load.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                super.onError(call, e, id)
                fetchActivities()
                dismissLoadingView()
            }
        })
    }

    /**
     * 加载同城社群弹窗
     *
     */
    private fun loadCommunityConfig() {
        // The community config is requested for the current city code; a null city sends a null ad
        // code.
        val request = ActivityConfigRequest()
        request.setAdCode(selectedCity?.getCode())
        HttpManager.getInstance().getCommunityConfig(request, object : HttpCallBack<ConfigResponse?>() {
            override fun onResponse(config: ConfigResponse?, id: Int) {
                if (config != null) {
                    val communityImg = config.getCommunityImg()
                    // The dialog opens only if an image came back and the fragment is still
                    // attached when the response arrives.
                    if (communityImg != null && isAdded) {
                        CommunityDialog(activity, communityImg).show()
                    }
                }
            }
        })

        // The click is tracked when the request is sent, not when the dialog shows.
        val baseBean = SystemAdBean()
        baseBean.business_module = originBean?.origin_module
        baseBean.page_type = originBean?.origin_page
        baseBean.`$title` = "活动日历"
        baseBean.`$element_position` = "社群按钮"
        baseBean.`$element_name` = "同城社群"
        AnalyticsManager.getInstance().track(baseBean)
    }

    /**
     * 收起所有弹窗
     */
    fun dismissPopups() {
        // Each popup may still be null if no response has arrived; the null-safe calls make the
        // checks redundant but harmless.
        if (timePopup != null) {
            timePopup?.dismiss()
        }
        if (platformPopup != null) {
            platformPopup?.dismiss()
        }
        if (cityPopup != null) {
            cityPopup?.dismiss()
        }
    }

    /**
     * Written only by the scroll listener, after it compares the new offset to 1500.
     */
    fun setTopMenuShown(shown: Boolean) {
        topMenuShown = shown
    }

    fun isTopMenuShown() = topMenuShown

    /**
     * Popups are closed when the fragment stops, so none stays open over another screen. Their
     * dismiss listeners update the labels and share buttons.
     */
    override fun onStop() {
        super.onStop()
        dismissPopups()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * 分享点击监听器，间隔时间内的重复点击不响应
     */
    private class ShareClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: CalendarTabFragment,
        private val bitmap: Bitmap?
    ) : View.OnClickListener {
        /**
         * The last accepted click time is kept in the view's tag. A missing or non-Long tag counts
         * as 0, so the first tap always passes. With delay 1000, a tap 400 ms after an accepted
         * one is ignored and leaves the stored time unchanged.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            val lastClickTime = view.tag as? Long ?: 0L
            if (now - lastClickTime >= delay) {
                view.tag = now
                fragment.shareCalendar(bitmap)
            }
        }
    }

    /**
     * 微信图标点击监听器：加载同城社群，间隔时间内的重复点击不响应
     */
    private class WechatClickListener(
        private val view: View,
        private val delay: Long,
        private val fragment: CalendarTabFragment
    ) : View.OnClickListener {
        /**
         * Same debounce as ShareClickListener. An accepted tap loads the community config, which
         * sends a request and a tracking event each time.
         */
        override fun onClick(v: View?) {
            val now = System.currentTimeMillis()
            val lastClickTime = view.tag as? Long ?: 0L
            if (now - lastClickTime >= delay) {
                view.tag = now
                fragment.loadCommunityConfig()
            }
        }
    }

}
