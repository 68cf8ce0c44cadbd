/*
 * Carries a message fixed at construction plus an int type that reads 0 until setType is called.
 */
package com.dranorel.meilingge.Event;

public class SheQuShouCangEvent
{
  private  String mMsg;
  private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SheQuShouCangEvent(String msg) {
        this.mMsg = msg;
    }


    public String getMsg() {
        return mMsg;
    }
}
