/*
 * Holds a user's id, type, name, image id and sex, all passed to the constructor in that order and
 * read back through getters.
 */
package com.dranorel.meilingge.Event;

public class LoginInfoEvent {

    private String userId;
    private String type;
    private String username;
    private String imgid;
    private String sex;

    /**
     * Arguments are stored unchecked, so swapping two adjacent strings or passing null goes
     * unnoticed.
     */
    public LoginInfoEvent(String userId, String type,String username,String imgid,String sex) {

        this.userId = userId;
        this.type = type;
        this.username=username;
        this.imgid=imgid;
        this.sex=sex;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getImgid() {
        return imgid;
    }

    public String getSex() {
        return sex;
    }
}
