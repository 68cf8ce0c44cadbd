/*
 * Wraps one uid string; getMsg returns the uid given at construction.
 */
package com.dranorel.meilingge.Event;

public class UidEvent
{

    private  String mUid;

    public UidEvent(String uid) {
        this.mUid = uid;
    }

    public String getMsg() {
        return mUid;
    }
}
