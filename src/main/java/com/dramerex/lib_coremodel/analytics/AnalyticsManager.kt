/*
 * Sends a $AppClick event whose properties are the bean's fields turned into JSON by Gson; null
 * fields are left out.
 */
package com.dramerex.lib_coremodel.analytics

import com.dramerex.lib_coremodel.bean.SystemAdBean
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

/**
 * 埋点：把事件属性交给神策 SDK
 */
object AnalyticsManager {

    fun getInstance() = this

    fun track(bean: SystemAdBean) {
        SensorsDataAPI.sharedInstance().track("\$AppClick", JSONObject(Gson().toJson(bean)))
    }
}
