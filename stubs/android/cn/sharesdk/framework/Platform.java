/*
 * Stand-in for ShareSDK: a sign-in and sharing platform holding one account. showUser authorizes
 * with it and hands its user info to the listener; share posts to it, and it keeps the last post.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private final PlatformDb mAccount;
    private PlatformActionListener mListener;
    private ShareParams mLastShare;

    protected Platform(String name, String userId, String userName, String gender) {
        mName = name;
        mAccount = new PlatformDb();
        mAccount.userId = userId;
        mAccount.userName = userName;
        mAccount.userGender = gender;
        mAccount.userIcon = "http://203.0.113.10:8080/doctorsunflower/image/api/getImage.do?imageid=1";
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isValid() {
        return mDb.userId != null;
    }

    public void removeAccount() {
        mDb.userId = null;
        mDb.userName = null;
        mDb.userGender = null;
        mDb.userIcon = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /**
     * The user info the platform answers after an authorization.
     */
    protected HashMap<String, Object> userInfo(PlatformDb db) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId);
        res.put("nickname", db.userName);
        res.put("gender", db.userGender);
        return res;
    }

    public void showUser(String account) {
        mDb.userId = mAccount.userId;
        mDb.userName = mAccount.userName;
        mDb.userGender = mAccount.userGender;
        mDb.userIcon = mAccount.userIcon;
        if (mListener != null) {
            mListener.onComplete(this, ACTION_USER_INFOR, userInfo(mDb));
        }
    }

    public void share(ShareParams params) {
        mLastShare = params;
    }

    public ShareParams getLastShare() {
        return mLastShare;
    }

    /** What a share hands the platform: title, text, url, image... by name. */
    public static class ShareParams extends HashMap<String, Object> {
    }
}
