/*
 * Stand-in for ARouter's Gradle plugin (arouter-register), which on a device build registers the route groups
 * that the annotation processor wrote. A JVM run has neither, so this adds ARouter's own group and the app's
 * groups by hand and lets ARouter finish its start (its interceptor service) again.
 */
package com.alibaba.android.arouter.launcher;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;

public class RouteRegister {

    public static void register(IRouteGroup... groups) {
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        for (IRouteGroup group : groups) {
            ARouter.getInstance().addRouteGroup(group);
        }
        _ARouter.afterInit();
    }
}
