/*
 * Holds the activity item that Gson fills from the calendar list and that ActivityCalendarAdapter
 * shows and links.
 */
package com.dramerex.lib_coremodel.bean.thesea;

/**
 * 出海日历卡片
 */
public class OutSeaCardCalendarBean {

    /** 一条活动：标题、日期、城市与链接 */
    public static class CustomActivityBean {
        public String title;
        public String date;
        public String city;
        public String link;
    }
}
