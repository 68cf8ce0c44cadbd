/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in user of a platform.
 * In this stand-in it holds a stand-in user derived from the platform name (id "QQ-standin" etc.).
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String userIcon;
    private final String userGender;

    PlatformDb(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /** "m" or "f" */
    public String getUserGender() {
        return userGender;
    }
}
