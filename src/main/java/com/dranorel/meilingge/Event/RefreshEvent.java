/*
 * EventBus message carrying only a text fixed at construction.
 */
package com.dranorel.meilingge.Event;

/**
 * 评论发表后刷新列表事件
 */
public class RefreshEvent
{
    private  String mMsg;

    public RefreshEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
