/*
 * A null bean gives "null.null.null.null" as spm, since joinToString writes null elements as the
 * text null.
 */
package com.dramerex.lib_coremodel.utils

import com.dramerex.lib_coremodel.bean.JumpUrlBean
import com.google.gson.Gson

/**
 * 跳转来源工具
 */
object JumpUrlUtils {

    /**
     * spm 为 模块.页面.资源位.词条
     */
    fun createSpm(bean: JumpUrlBean?): String =
        listOf(bean?.origin_module, bean?.origin_page, bean?.origin_resource, bean?.origin_terms).joinToString(".")

    /**
     * Copies through a JSON round trip. A null bean serializes to "null", parses back to null, and
     * falls back to an empty bean.
     */
    fun copy(bean: JumpUrlBean?): JumpUrlBean =
        Gson().fromJson(Gson().toJson(bean), JumpUrlBean::class.java) ?: JumpUrlBean()
}
