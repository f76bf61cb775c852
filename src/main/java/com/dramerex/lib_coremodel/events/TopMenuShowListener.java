/*
 * Posted on RxBus with true when the calendar list scrolls past a threshold, and with false when
 * it scrolls back.
 */
package com.dramerex.lib_coremodel.events;

/**
 * 顶部菜单显示事件
 */
public interface TopMenuShowListener {

    class TopMenuShowEvent {

        public final boolean show;

        public TopMenuShowEvent(boolean show) {
            this.show = show;
        }
    }
}
