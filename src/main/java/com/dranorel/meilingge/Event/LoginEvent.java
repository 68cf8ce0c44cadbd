/*
 * Holds one message string, given to the constructor and never changed.
 */
package com.dranorel.meilingge.Event;

public class LoginEvent
{
    private  String mMsg;

    public LoginEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
