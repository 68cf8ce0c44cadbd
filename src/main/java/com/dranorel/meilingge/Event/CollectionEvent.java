/*
 * Carries a message fixed at construction plus an id that stays null until setId is called.
 */
package com.dranorel.meilingge.Event;

public class CollectionEvent
{
    private  String mMsg;
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public CollectionEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
