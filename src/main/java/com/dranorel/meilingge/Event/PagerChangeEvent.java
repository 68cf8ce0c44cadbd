/*
 * Holds one message string, set by the constructor and never changed.
 */
package com.dranorel.meilingge.Event;

public class PagerChangeEvent
{
    private  String mMsg;

    public PagerChangeEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
