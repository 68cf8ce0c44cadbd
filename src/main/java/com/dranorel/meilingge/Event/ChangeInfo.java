/*
 * EventBus message for a profile change. The text is fixed at construction. The type and the
 * address, path and data payloads are set afterwards and stay null until set.
 */
package com.dranorel.meilingge.Event;

/**
 * 修改个人信息事件：type为"地址"/"图片"/"生日"
 */
public class ChangeInfo
{
    private  String mMsg;
    /**
     * Compared as a string by receivers; it is null when the sender never called setType.
     */
    private String type;
    private String address;
    private String path;
    private String data;

    public ChangeInfo(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
