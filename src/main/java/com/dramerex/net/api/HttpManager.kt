/*
 * Every call POSTs its request object as JSON to the base address plus a path and enqueues it on
 * the shared OkHttp client. The reply is parsed into the callback's type argument. OkHttp runs its
 * callbacks on its own threads, so both outcomes are handed to the main looper before the
 * HttpCallBack sees them. A non-2xx status and a parse failure both end in onError.
 */
package com.dramerex.net.api

import android.os.Handler
import android.os.Looper
import com.dramerex.data.activity.request.ActivityConfigRequest
import com.dramerex.data.activity.request.CalendarActivityListRequest
import com.dramerex.lib_common.http.ok3.entity.HttpCallBack
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType

/**
 * 接口请求：请求体与返回都是 JSON，返回解析成回调的类型参数，结果与错误都回到主线程
 */
object HttpManager {

    //服务器地址，系统属性 calendar.server 可改，默认为本机
    private val baseUrl: String
        get() = System.getProperty("calendar.server", "http://127.0.0.1:8089/")

    private val client = OkHttpClient()
    private val gson = Gson()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getInstance() = this

    /**
     * There is no request object, so Gson writes the body as the literal null.
     */
    fun <T> getCalendarConfig(callBack: HttpCallBack<T>) = post("activity/calendar/config", null, callBack)

    fun <T> getCommunityConfig(request: ActivityConfigRequest, callBack: HttpCallBack<T>) =
        post("activity/community/config", request, callBack)

    fun <T> getCalendarActivityList(request: CalendarActivityListRequest, callBack: HttpCallBack<T>) =
        post("activity/calendar/list", request, callBack)

    private fun <T> post(path: String, body: Any?, callBack: HttpCallBack<T>) {
        // T is read from the callback's generic superclass, so callBack must be a subclass naming
        // a concrete type, such as object : HttpCallBack<ConfigResponse>; otherwise the cast
        // fails.
        val type = (callBack.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // The base address is read on every call, so a changed system property applies to the next
        // request. It must end with a slash because the path is appended directly.
        val request = Request.Builder().url(baseUrl + path)
            .post(gson.toJson(body).toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callBack.onError(call, e, 0) }
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response whether parsing succeeds or throws.
                    val data: T = response.use {
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                        gson.fromJson(it.body!!.string(), type)
                    }
                    mainHandler.post { callBack.onResponse(data, 0) }
                } catch (e: Exception) {
                    mainHandler.post { callBack.onError(call, e, 0) }
                }
            }
        })
    }
}
