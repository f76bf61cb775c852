/*
 * Initializes ARouter when the process starts. It registers a route group mapping
 * /app/arouter/filter to FilterActivity, the path ActivityCalendarAdapter navigates to when an
 * activity is tapped.
 */
package com.example.cifnews

import android.app.Application
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.launcher.RouteRegister

/**
 * 应用入口：初始化 ARouter 并登记 /app/arouter/filter
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        RouteRegister.register(IRouteGroup { atlas ->
            atlas["/app/arouter/filter"] = RouteMeta.build(
                RouteType.ACTIVITY, FilterActivity::class.java, "/app/arouter/filter", "app", null, -1, Int.MIN_VALUE
            )
        })
    }
}
