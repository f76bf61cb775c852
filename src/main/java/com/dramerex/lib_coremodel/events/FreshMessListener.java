/*
 * An event with type "activityCalendar" posted on RxBus makes the calendar list scroll back to its
 * top.
 */
package com.dramerex.lib_coremodel.events;

/**
 * 刷新消息监听：type 指明要刷新的页面
 */
public interface FreshMessListener {

    void onFreshMessaeg(FreshMessEvent event);

    class FreshMessEvent {

        public final String type;

        public FreshMessEvent(String type) {
            this.type = type;
        }
    }
}
