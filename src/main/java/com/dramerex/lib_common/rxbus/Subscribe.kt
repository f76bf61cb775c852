package com.dramerex.lib_common.rxbus

/**
 * 标记 RxBus 事件的接收方法（一个参数，参数类型即事件类型）
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Subscribe
