/*
 * Shared extra key for passing the JumpUrlBean along a route call.
 */
package com.dramerex.arouter

/**
 * 路由参数名
 */
object RouteKeys {

    const val JUMP_URL_BEAN = "jumpUrlBean"
}
