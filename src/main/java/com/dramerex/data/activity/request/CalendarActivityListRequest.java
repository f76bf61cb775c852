/*
 * Gson serializes these private fields directly, so the field names are the JSON keys of the list
 * request. Renaming one changes what HttpManager sends, and an unset field is left out of the
 * body.
 */
package com.dramerex.data.activity.request;

/**
 * 活动日历列表请求：城市编码、起止日期（yyyy-MM-dd）与平台分类
 */
public class CalendarActivityListRequest {

    private String code;
    private String startTime;
    private String endTime;
    private String categoryId;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
