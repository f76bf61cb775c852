/*
 * Filled by Gson from the config reply. area is null when the reply has no area object, and Area's
 * fields map to keys of the same names.
 */
package com.dramerex.data.activity.response;

/**
 * 活动日历配置：默认城市与同城社群图片
 */
public class ConfigResponse {

    private Area area;
    private String communityImg;

    public Area getArea() {
        return area;
    }

    public String getCommunityImg() {
        return communityImg;
    }

    public static class Area {

        private String cityName;
        private String cityCode;

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }
    }
}
