/*
 * Application subclass that keeps process-wide static handles to itself, its context and a cached
 * area list, and starts the chat, share and analytics libraries in onCreate. The static getters
 * only return what onCreate stored, so they yield null if called before it runs. The current user
 * is saved to and read from an ACache under the "userInfo" key. getUserInfo falls back to a blank
 * UserInfo and clears the login flag when nothing is cached. A weak reference to the main activity
 * lets other code reach it without keeping it alive.
 */
package com.melbelio.doctor.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.melbelio.doctor.bean.Area;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.ACache;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyApplication extends MultiDexApplication {
    /**
     * Public and static; null until saveArea or some other writer assigns it.
     */
    public static List<Area> areaList;
    private static MyApplication instance;
    private static Context sContext;
    /**
     * Weak, so this object, which lives as long as the process, does not stop the activity from
     * being collected.
     */
    private WeakReference<Activity> mMainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the library init calls below, which are all passed sContext.
        sContext = this;
        instance = this;

        // 初始化聊天
        ChatHelp.getInstance().init(sContext);

        ShareSDK.initSDK(sContext);

        //友盟统计SDK开启log输出模式
        MobclickAgent.setDebugMode(true);
        //关闭友盟统计SDK默认的Activity页面统计
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Starts the home screen with ACTION_MAIN plus CATEGORY_HOME. This moves the app to the
     * background without finishing its activities.
     */
    public void moveToBack(Context me) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        me.startActivity(i);
    }

    /**
     * 设置MainActivity的弱引用
     *
     * @param activity
     */
    public void setMainActivity(Activity activity) {
        mMainActivity = new WeakReference<>(activity);
    }

    /**
     * 返回MainActivity的弱引用
     *
     * @return WeakReference
     */
    public WeakReference<Activity> getMainActivity() {
        // Null if setMainActivity was never called; the referent itself can be cleared once the
        // activity is collected.
        return mMainActivity;
    }

    /**
     * 获取当前进程名
     *
     * @param cxt
     * @return processName
     */
    public static String getCurProcessName(Context cxt) {
        // Compares this process's pid with each running process and returns the first match's
        // name, or null when none matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) cxt.getSystemService(Context
                .ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static void setUserInfo(UserInfo user) {
        ACache aCache = ACache.get(MyApplication.getContext());
        // The user is written twice: under the fixed "userInfo" key that getUserInfo reads, and
        // under Constants.HXNAME followed by the user id. user must be non-null, since toString
        // and getUserid are called on it.
        aCache.put("userInfo",user);
        Log.i("userInfo=======", user.toString());
        aCache.put(Constants.HXNAME + user.getUserid(), user);
    }

    public static UserInfo getUserInfo() {
        UserInfo info = (UserInfo) ACache.get(MyApplication
                .getContext()).getAsObject("userInfo");
        // A missing cache entry counts as logged out: the login flag is cleared and a blank
        // UserInfo is returned, so callers never receive null here.
        if (info == null){
            info = new UserInfo();
            SharedPreferencesData.setIsLogin(sContext,false);
        }
        return info;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Calling super matters, because MultiDexApplication installs the secondary dex files in
        // this step, before onCreate runs.
        super.attachBaseContext(base);
    }

    public static void saveArea(List<Area> result) {
        // Keeps the caller's list reference itself, not a copy.
        areaList = result;
    }
}
