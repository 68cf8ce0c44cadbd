/*
 * Holds one message string, set by the constructor and never changed.
 */
package com.dranorel.meilingge.Event;

public class TimeSave
{
    private  String mMsg;

    public TimeSave(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
