/*
 * A Serializable holder of originSpm; MainActivity hands a blank instance to
 * CalendarTabFragment.newInstance.
 */
package com.dramerex.data.message.response;

import java.io.Serializable;

/**
 * 消息页导航数据
 */
public class MessageNavResponse implements Serializable {

    private String originSpm;

    public void setOriginSpm(String originSpm) {
        this.originSpm = originSpm;
    }
}
