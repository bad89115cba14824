/*
 * Stand-in for ShareSDK: the authorized account of a platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;
    String userName;
    String userGender;
    String userIcon;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
