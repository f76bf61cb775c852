/*
 * Gson serializes the private field directly, so adCode is the JSON key.
 */
package com.dramerex.data.activity.request;

/**
 * 同城社群配置请求
 */
public class ActivityConfigRequest {

    private String adCode;

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
