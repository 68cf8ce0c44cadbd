/*
 * Holds a single message string, set by the constructor and never changed.
 */
package com.dranorel.meilingge.Event;

public class RefreshSignatureEvent
{
    private  String mMsg;

    public RefreshSignatureEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
