/*
 * Receives HttpManager results. The default onError only logs, and HttpManager passes 0 as id in
 * both callbacks.
 */
package com.dramerex.lib_common.http.ok3.entity;

import android.util.Log;

import okhttp3.Call;

/**
 * 网络请求回调，T 为返回 JSON 解析成的类型；回调都在主线程
 */
public abstract class HttpCallBack<T> {

    public abstract void onResponse(T response, int id);

    public void onError(Call call, Exception e, int id) {
        Log.e("HttpCallBack", "request failed", e);
    }
}
