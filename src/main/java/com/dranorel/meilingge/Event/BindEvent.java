/*
 * Carries a message fixed at construction plus a content string that stays null until setContent
 * is called.
 */
package com.dranorel.meilingge.Event;

public class BindEvent
{
    private  String mMsg;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public BindEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
