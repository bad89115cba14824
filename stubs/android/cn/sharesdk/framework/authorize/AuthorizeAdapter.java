/*
 * Stand-in for ShareSDK's customiser of its authorization page: the page's title bar, body and
 * platform, which a subclass adjusts in onCreate. The sign-in stand-in completes each sign-in at
 * once and shows no authorization page, so nothing creates one and it has no page to hand out.
 */
package cn.sharesdk.framework.authorize;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

    public void onCreate() {
    }

    public TitleLayout getTitleLayout() {
        return null;
    }

    public View getBodyView() {
        return null;
    }

    public String getPlatformName() {
        return null;
    }

    public void hideShareSDKLogo() {
    }

    public void disablePopUpAnimation() {
    }
}
