/*
 * EventBus message carrying a text set at construction and a type set afterwards; the type stays
 * null until setType is called.
 */
package com.dranorel.meilingge.Event;

/**
 * 推送消息事件：type为"显示"/"隐藏"（新消息红点）
 */
public class BroadcastEvent
{
    private  String mMsg;
    private String type;

    public BroadcastEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
