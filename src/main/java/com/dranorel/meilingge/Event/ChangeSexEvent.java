/*
 * EventBus message with a text and an int type; an unset type reads as 0, the same value as male.
 */
package com.dranorel.meilingge.Event;

/**
 * 修改性别事件：type 0男 1女
 */
public class ChangeSexEvent
{
    private  String mMsg;
    private int type;

    public ChangeSexEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
