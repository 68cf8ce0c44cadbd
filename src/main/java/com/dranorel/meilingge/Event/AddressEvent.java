/*
 * Holds one message string, set by the constructor and never changed.
 */
package com.dranorel.meilingge.Event;

public class AddressEvent
{
    private  String mMsg;

    public AddressEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
