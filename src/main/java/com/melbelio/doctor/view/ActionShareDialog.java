/*
 * Pops up a full-screen share panel that sends a title, text and link to one of five social
 * platforms through OnekeyShare, and offers a row that saves the item as a favorite on the server.
 * The constructor stores the share data and the type and id, wires every row to onClick, hides the
 * favorite row when type is -1, and sets that row's label and icon from the static
 * CommonDetailFragment.isCollection flag. onClick then starts sendCollection, opens LoginActivity
 * or calls showOneKeyShare with a platform name, and in every case dismisses the window.
 * sendCollection sets the same static flag on success, so dialogs built later show the item as
 * saved.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.fragment.CommonDetailFragment;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.SaveBitmapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionShareDialog extends PopupWindow implements View.OnClickListener {

    private View mMenuView;
    private Context context;
    private LinearLayout mLinearQQ, mLinearQzone, mLinearWeixin, mLinearWechat, mLinearSina,mLinearCollection;
    private String title;
    private String content;
    private String url;
    private int id;//收藏标识
    private int type;//收藏类型
    private ImageView mIvCollection;
    private TextView mTvCollection;

    public ActionShareDialog(final Context context, String title, String content, String url, int type, int id) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_share_layout, null);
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
        this.type = type;
        // sendCollection sends type and id unchanged as the type and typeid parameters.
        this.id = id;

        mLinearQQ = (LinearLayout) mMenuView.findViewById(R.id.ll_qq);
        mLinearQzone = (LinearLayout) mMenuView.findViewById(R.id.ll_qzone);
        mLinearWeixin = (LinearLayout) mMenuView.findViewById(R.id.ll_weixin);
        mLinearWechat = (LinearLayout) mMenuView.findViewById(R.id.ll_wechat);
        mLinearSina = (LinearLayout) mMenuView.findViewById(R.id.ll_sina);
        mLinearCollection = (LinearLayout) mMenuView.findViewById(R.id.ll_collection);

        mIvCollection = (ImageView) mMenuView.findViewById(R.id.iv_sharecollection);
        mTvCollection = (TextView) mMenuView.findViewById(R.id.tv_sharecollection);

        mLinearQQ.setOnClickListener(this);
        mLinearQzone.setOnClickListener(this);
        mLinearWeixin.setOnClickListener(this);
        mLinearWechat.setOnClickListener(this);
        mLinearSina.setOnClickListener(this);
        mLinearCollection.setOnClickListener(this);
        // With type -1 the favorite row is hidden, so sendCollection can't be reached from this
        // dialog.
        if (type == -1) {
            mLinearCollection.setVisibility(View.GONE);
        }
        // The initial label and icon come from a static flag that is read once here; only
        // sendCollection's success handler updates them after that.
        if (CommonDetailFragment.isCollection) {
            mTvCollection.setText("已收藏");
            mIvCollection.setImageResource(R.drawable.share_collection_select);
        } else {
            mTvCollection.setText("收藏");
            mIvCollection.setImageResource(R.drawable.share_collection_nor);
        }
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
        // The image path points at share.jpg under the app files directory, the same file name
        // that saveFile is given below.
        String filesDir = context.getFilesDir() + "/share.jpg";
        Bitmap mBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.share_logo);
        SaveBitmapUtils sv = new SaveBitmapUtils(context);
        // A failed save is only logged, and the share goes ahead with whatever file, if any, is at
        // that path.
        try {
            sv.saveFile(mBitmap, "share.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);// 分享标题
        oks.setTitleUrl(url);// 分享标题点开的路径
        oks.setText(content);   //分享内容
        oks.setImagePath(filesDir);
        oks.setUrl(url); // 网友点击链接后跳转的网页
        oks.setSilent(false);
        oks.setPlatform(name);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        oks.show(view.getContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_collection: //收藏
                // Only a logged-in user can save; otherwise the login screen opens and nothing is
                // sent.
                if (SharedPreferencesData.isLogin(context)) {
                    // An item already marked as saved only shows the saved toast; break skips
                    // sendCollection but still reaches dismiss below.
                    if (CommonDetailFragment.isCollection) {
                        WinToast.toast(context, "已收藏");
                        break;
                    }
                    sendCollection();
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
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
                // Weibo text is cut to its first 100 characters plus six dots, so a 150-character
                // text becomes 106 characters, and text of 100 or fewer characters stays as it is.
                // The field itself is overwritten, so later shares from this instance use the
                // shortened text.
                if (content.length() > 100) {
                    content = content.substring(0, 100) + "......";
                }
                showOneKeyShare(view, SinaWeibo.NAME, title, content, url);
                break;
        }
        // Runs after every case, including the favorite and login paths, so the panel closes
        // whichever row was tapped.
        dismiss();
    }

    /**
     * 发送收藏
     */
    private void sendCollection() {
        String mCollectionUrl = "http://203.0.113.10:8080/doctorsunflower/collection/api/saveCollection.do?";
        Map<String, String> params = new HashMap<>();
        // The user id comes from the app's stored user info and is sent as text.
        params.put("userid", MyApplication.getUserInfo().getUserid() + "");
        params.put("type", type + "");
        params.put("typeid", id + "");

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Success is a result field equal to "0"; optString returns an empty string when
                // the field is missing, which falls into the error branch.
                String code = response.optString("result");
                if ("0".equals(code)) {
                    // Sets the shared static flag so that later dialogs treat the item as saved,
                    // and disables the row so a second request can't be sent from it.
                    CommonDetailFragment.isCollection = true;
                    mLinearCollection.setEnabled(false);
                    mTvCollection.setText("已收藏");
                    mIvCollection.setImageResource(R.drawable.share_collection_select);
                    WinToast.toast(context, "已收藏");
                } else {
                    // Any other result shows the server's error text, which is empty when the
                    // response has no error field.
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse failures are passed to VolleyErrorHelper together with the
                // context.
                VolleyErrorHelper.getMessage(error, context);
            }
        };
        // The request goes onto the app-wide queue, so these listeners run later, after onClick
        // has already dismissed the panel.
        MySingleton.getInstance(context).
                addToRequestQueue(new CommonLemonRequest(params, mCollectionUrl, responseListener, errorListener));
    }
}
