/*
 * An event carrying a message string and an int type; type stays 0 until setType is called.
 */
package com.dranorel.meilingge.event;

/**
 * 夜间模式切换事件：type 0夜间 1白天
 */
public class ChangeLightEvent
{
    private  String mMsg;
    private int type;

    public ChangeLightEvent(String msg) {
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
