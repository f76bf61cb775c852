package com.dramerex.lib_coremodel.config

/**
 * 全局常量
 */
object AppConstants {

    //H5 页面地址前缀
    const val WEB_BASE_URL = "https://m.example/form/"
}
