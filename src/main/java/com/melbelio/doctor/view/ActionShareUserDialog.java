/*
 * Pops up a full-screen panel that shares a title, text, link and picture to one of five social
 * platforms through OnekeyShare. The constructor stores the share data and wires each platform row
 * to onClick, which picks the platform name, calls showOneKeyShare and then closes the panel. The
 * picture is the network image in imgurl when one is given. Otherwise a bundled drawable, chosen
 * by type, is written to share.jpg in the app files directory and shared from that file.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.melbelio.doctor.R;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.util.SaveBitmapUtils;

import java.io.IOException;

public class ActionShareUserDialog extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Context context;
    private LinearLayout mLinearQQ, mLinearQzone, mLinearWeixin, mLinearWechat, mLinearSina;
    private String title;
    private String content;
    private String url, imgurl;
    private int type;//决定默认分享图片

    public ActionShareUserDialog(final Context context, String title, String content, String url, String imgurl, int type) {
        super(context);

        this.context = context;
        this.type = type;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_shareuser_layout, null);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 为PopupWindow设置一个BitmapDrawable()

        setBackgroundDrawable(new BitmapDrawable());

        // 为View设置事件监听
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        this.title = title;
        this.url = url;
        this.content = content;
        this.imgurl = imgurl;

        mLinearQQ = (LinearLayout) mMenuView.findViewById(R.id.ll_qq);
        mLinearQzone = (LinearLayout) mMenuView.findViewById(R.id.ll_qzone);
        mLinearWeixin = (LinearLayout) mMenuView.findViewById(R.id.ll_weixin);
        mLinearWechat = (LinearLayout) mMenuView.findViewById(R.id.ll_wechat);
        mLinearSina = (LinearLayout) mMenuView.findViewById(R.id.ll_sina);

        mLinearQQ.setOnClickListener(this);
        mLinearQzone.setOnClickListener(this);
        mLinearWeixin.setOnClickListener(this);
        mLinearWechat.setOnClickListener(this);
        mLinearSina.setOnClickListener(this);

    }

    /**
     * Its onShare is empty, so each platform receives the parameters exactly as they were set on
     * OnekeyShare.
     */
    private class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

        }

    }

    private void showOneKeyShare(View view, String name, String title, String content, String url) {
        // Stays empty when imgurl is set, because the path is then not used.
        String filesDir = "";
        // With no image URL a local picture is prepared: type 1 selects the service drawable and
        // any other type selects the share logo. Both are saved under the same name, so each share
        // overwrites the file from the previous one.
        if (StringUtils.isEmpty(imgurl)) {
            filesDir = context.getFilesDir() + "/share.jpg";
            Bitmap mBitmap = null;
            if (type == 1) {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.service);
            } else {
                mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
            }
            SaveBitmapUtils sv = new SaveBitmapUtils(context);
            // A failed save is only logged, and sharing continues with whatever file is at the
            // path.
            try {
                sv.saveFile(mBitmap, "share.jpg");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);// 分享标题
        oks.setTitleUrl(url);// 分享标题点开的路径
        oks.setText(content);   //分享内容
        // The same emptiness test as above chooses between the saved file and the network URL, so
        // the picture matches the branch taken when the file was prepared.
        if (StringUtils.isEmpty(imgurl)) {
            oks.setImagePath(filesDir);
        } else {
            oks.setImageUrl(imgurl);//网络图片
        }

        oks.setUrl(url); // 网友点击链接后跳转的网页
        oks.setSilent(false);
        oks.setPlatform(name);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        // 执行图文分享
        oks.show(view.getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_qq: //qq分享
                showOneKeyShare(view, QQ.NAME, title, content, url);
                break;
            case R.id.ll_qzone: //qq空间
                showOneKeyShare(view, QZone.NAME, title, content, url);
                break;
            case R.id.ll_weixin: //微信
                showOneKeyShare(view, Wechat.NAME, title, content, url);
                break;
            case R.id.ll_wechat: //朋友圈
                showOneKeyShare(view, WechatMoments.NAME, title, content, url);
                break;
            case R.id.ll_sina: //新浪微博
                // Weibo text is cut to its first 100 characters plus six dots, so 150 characters
                // become 106. The field is overwritten, so later shares from this instance keep
                // the short text.
                if (content.length() > 100) {
                    content = content.substring(0, 100) + "......";
                }
                showOneKeyShare(view, SinaWeibo.NAME, title, content, url);
                break;
        }
        // Runs after every case, so the panel closes whichever row was tapped.
        dismiss();
    }
}
