/*
 * Gson fills the private fields by reflection, so field names must match the JSON keys, and a key
 * absent from the reply leaves its list null.
 */
package com.dramerex.data.activity.response;

import com.dramerex.lib_coremodel.bean.thesea.OutSeaCardCalendarBean.CustomActivityBean;

import java.util.List;

/**
 * 活动日历列表：按周分组的同城活动、热门活动，以及有活动的日期（yyyy-MM-dd）
 */
public class CaclendarActivityResponse {

    private List<ActivityWeekInfo> timeLine;
    private List<ActivityWeekInfo> hotTimeLine;
    private List<String> activeDateList;

    public List<ActivityWeekInfo> getTimeLine() {
        return timeLine;
    }

    public List<ActivityWeekInfo> getHotTimeLine() {
        return hotTimeLine;
    }

    public List<String> getActiveDateList() {
        return activeDateList;
    }

    /**
     * One row of ActivityCalendarAdapter: dateTimestamp becomes the week header and actives the
     * lines under it.
     */
    public static class ActivityWeekInfo {

        /** 该周第一天的时间戳（毫秒） */
        public long dateTimestamp;
        /**
         * Null when the reply omits it; the adapter treats that as an empty week.
         */
        private List<CustomActivityBean> actives;

        public List<CustomActivityBean> getActives() {
            return actives;
        }

        public void setActives(List<CustomActivityBean> actives) {
            this.actives = actives;
        }
    }
}
