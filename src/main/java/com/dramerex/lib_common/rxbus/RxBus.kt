/*
 * Keeps each registered object's public one-argument @Subscribe methods. It calls them on the
 * posting thread for any event that is an instance of the parameter type, subtypes included.
 */
package com.dramerex.lib_common.rxbus

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap

/**
 * 事件总线：post 同步调用已注册对象中参数类型匹配的 @Subscribe 方法
 */
class RxBus {

    private val subscribers = ConcurrentHashMap<Any, List<Method>>()

    fun register(subscriber: Any) {
        // Class.methods lists public methods only, so a private subscriber method is never found.
        // Registering the same object again replaces its list.
        subscribers[subscriber] = subscriber.javaClass.methods.filter {
            it.isAnnotationPresent(Subscribe::class.java) && it.parameterTypes.size == 1
        }
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun post(event: Any) {
        for ((subscriber, methods) in subscribers) {
            for (method in methods) {
                if (method.parameterTypes[0].isInstance(event)) method.invoke(subscriber, event)
            }
        }
    }

    companion object {

        private val bus = RxBus()

        @JvmStatic
        fun getDefault() = bus
    }
}
