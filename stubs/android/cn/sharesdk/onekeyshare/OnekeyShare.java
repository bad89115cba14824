/*
 * Stand-in for ShareSDK's one-key share, which can't be had here: it collects what to share and,
 * on show, shares it at once through the chosen platform's account and toasts the outcome.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams mParams = new Platform.ShareParams();
    private String mPlatform;
    private ShareContentCustomizeCallback mCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mParams.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        mParams.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        mParams.put("text", text);
    }

    public void setImagePath(String imagePath) {
        mParams.put("imagePath", imagePath);
    }

    public void setImageUrl(String imageUrl) {
        mParams.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        mParams.put("url", url);
    }

    /** The stand-in has no share editor to show, so silent or not it shares at once. */
    public void setSilent(boolean silent) {
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(mPlatform);
        if (mCallback != null) {
            mCallback.onShare(platform, mParams);
        }
        platform.share(mParams);
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
