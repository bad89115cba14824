/*
 * Shows a doctor profile, either the logged-in user's own or another user's, from a UserInfo
 * passed in the fragment arguments, with name, sex, certification status, specialty, papers,
 * awards and introduction rows. Long text fields are edited in separate activities started for
 * result, and the returned "content" is written back into the matching field. Saving posts every
 * field with the logged-in user's id to the server; on success the application-wide UserInfo is
 * updated, an InfomationEvent is posted and the host activity finishes. The fragment stays
 * registered on EventBus from initNewView until onDestroy, so a ProfileEvent can refresh the name
 * and certification text.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CertificationActivity;
import com.melbelio.doctor.activity.CommonEditActivity;
import com.melbelio.doctor.activity.GoodActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.InfomationEvent;
import com.melbelio.doctor.bean.ProfileEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.ActionSexDialog;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends BaseFragment {

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight, mTvIntroduction;
    private EditText mEditName, mEditGoodAt, mEditIntroduction;


    private View sexView;
    private TextView mTvName, mTvSex, mTvCetifica, mTvGoodAt, mTvSexContent, mTvSexRight, mTvWhich, mTvPublish;
    private EditText mEditWhich, mEditPublish;
    private ImageView mImgRenzheng;

    private TextView mEditCetifica;

    /**
     * Endpoint that updateInfomation posts the form parameters to.
     */
    private String mInfomationUrl = "http://203.0.113.10:8080/doctorsunflower/user/api/updateInformation.do?";

    /**
     * Profile being displayed; it comes from the "user" argument and is replaced by the
     * application's copy when a ProfileEvent arrives.
     */
    private UserInfo userInfo;

    /**
     * Starts at 1, is read from userInfo in initSexView, is changed by the sex dialog, is sent as
     * the "sex" parameter, and picks the pronoun in initIsMe.
     */
    private int sex = 1; //1 男 2女
    /**
     * True when the shown profile's id matches the logged-in user's id; gates editing, the save
     * button and the certification row.
     */
    private boolean isMe = true;

    @Override
    public View initView(LayoutInflater inflater,ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_myprofile,null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        // Paired with unregister in onDestroy; without it onEventMainThread would never receive
        // ProfileEvent.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfo = (UserInfo) bundle.getSerializable("user");
            // A "user" extra that is missing or null becomes an empty UserInfo, so the getters
            // used by the init methods still have an object to read.
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        if (userInfo.getUserid() == MyApplication.getUserInfo().getUserid()) {
            isMe = true;
        } else {
            isMe = false;
        }
        // Order matters: initCetificaView locks mEditName, so initNameView must come first, and
        // initIsMe runs last because it disables views created above and reads sex set by
        // initSexView.
        initTitleView();
        initNameView();
        initSexView();
        initCetificaView();
        initGoodView();
        initPublishView();
        initWhichView();
        initIntroduction();
        initIsMe();
    }

    /**
     * For another user's profile, turns off editing and saving, and fills each empty specialty,
     * paper or award field with grey placeholder text built from the pronoun, 他 when sex is 1 and
     * otherwise 她.
     */
    private void initIsMe() {
        if (!isMe) {
            mEditName.setEnabled(false);
            sexView.setEnabled(false);
            mEditGoodAt.setEnabled(false);
            mEditWhich.setEnabled(false);
            mEditPublish.setEnabled(false);
            mTvRight.setVisibility(View.GONE);
            String sexString;
            if (1 == sex) {
                sexString = "他";
            } else {
                sexString  = "她";
            }

            // Replaces the certification label that initCetificaView set earlier.
            mTvCetifica.setText(sexString+"的认证信息");
            if (StringUtils.isEmpty(userInfo.getSpecialty())) {
                mEditGoodAt.setTextColor(Color.parseColor("#d1d1d1"));
                mEditGoodAt.setText(sexString+"还没有添加擅长资料");
            }
            if (StringUtils.isEmpty(userInfo.getPaper())) {
                mEditPublish.setTextColor(Color.parseColor("#d1d1d1"));
                mEditPublish.setText(sexString+"还没有添加发布论文资料");
            }
            if (StringUtils.isEmpty(userInfo.getAward())) {
                mEditWhich.setTextColor(Color.parseColor("#d1d1d1"));
                mEditWhich.setText(sexString+"还没有添加所获奖项资料");
            }
        }
    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.save);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);

        if (isMe) {
            mTvTitle.setText(R.string.myprofile);
        } else if (StringUtils.isEmpty(userInfo.getName())) {
            mTvTitle.setText("远程妇产医生用户的资料");
        } else {
            String name = userInfo.getName();
            // Long names are cut to four characters, so "ABCDEF" becomes "ABCD..." and the title
            // reads "ABCD...的资料".
            if (name.length() > 4) {
                name = userInfo.getName().substring(0, 4) + "...";
            }
            mTvTitle.setText(name+"的资料");
        }
    }


    private void initNameView() {
        View nameView = view.findViewById(R.id.view_name);
        mTvName = (TextView) nameView.findViewById(R.id.text_title);
        mEditName = (EditText) nameView.findViewById(R.id.edit_right);
        mTvName.setText(R.string.name);
        mEditName.setText(userInfo.getName());
    }


    /**
     * Builds the sex row; the dialog is created once and reused on every click.
     */
    private void initSexView() {
        final ActionSexDialog action = new ActionSexDialog(getActivity());

        sexView = view.findViewById(R.id.view_sex);
        mTvSex = (TextView) sexView.findViewById(R.id.text_name);
        mTvSexContent = (TextView) sexView.findViewById(R.id.text_content);
        mTvSexRight = (TextView) sexView.findViewById(R.id.text_right);
        mTvSex.setText(R.string.sex);
        mTvSexContent.setVisibility(View.VISIBLE);
        mTvSexRight.setVisibility(View.GONE);

        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Rect rect = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int winHeight = getActivity().getWindow().getDecorView().getHeight();
                // The y offset is the decor height minus the bottom of the visible frame, so the
                // popup sits above whatever covers the window bottom; a 1920 px decor with a
                // visible bottom at 1800 gives an offset of 120.
                action.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight - rect.bottom);
                // The listener is set again on each click; any chosen name other than "男" maps to
                // sex 2.
                action.setSexSelectListener(new ActionSexDialog.SexSelectListener() {
                    @Override
                    public void sexSelect(String name) {
                        mTvSexContent.setText(name);
                        if (name.equals("男")) {
                            sex = 1;
                        } else {
                            sex = 2;
                        }
                    }
                });
            }
        });

        // A stored sex other than 1 or 2 leaves the text empty and keeps sex at its default of 1.
        if (userInfo.getSex() == 1) {
            mTvSexContent.setText("男");
            sex = 1;
        }
        if (userInfo.getSex() == 2) {
            mTvSexContent.setText("女");
            sex = 2;
        }
    }

    /**
     * provestate 1 shows not certified, 2 shows in progress and locks the name, and 3 shows
     * certified, locks the name and shows the badge; for another user the row is disabled in
     * states 1 and 2 but stays enabled in state 3.
     */
    private void initCetificaView() {
        View cetificaView = view.findViewById(R.id.view_certification);
        mTvCetifica = (TextView) cetificaView.findViewById(R.id.text_title);
        mEditCetifica = (TextView) cetificaView.findViewById(R.id.edit_right);
        mEditCetifica.setEnabled(false);
        mTvCetifica.setText(R.string.mycertification);
        mImgRenzheng = (ImageView) cetificaView.findViewById(R.id.img_renzheng);
        cetificaView.setOnClickListener(this);
        // Tapping the text opens the same CertificationActivity as tapping the whole row through
        // onClick.
        mEditCetifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CertificationActivity.class);
                intent.putExtra("user", userInfo);
                startActivity(intent);
            }
        });
        if (1 == userInfo.getProvestate()) {
            mEditCetifica.setText(R.string.nocertified);
            mEditCetifica.setEnabled(true);
            if (!isMe) {
                cetificaView.setEnabled(false);
                mEditCetifica.setEnabled(false);
            }
            mEditCetifica.setTextColor(context.getResources().getColor(R.color.tab_color));
        }
        if (2 == userInfo.getProvestate()) {
            mEditName.setFocusable(false);
            mEditName.setEnabled(false);
            mEditCetifica.setEnabled(true);
            mEditCetifica.setText(R.string.certifieding);
            if(!isMe){
                cetificaView.setEnabled(false);
                mEditCetifica.setEnabled(false);
            }
            mEditCetifica.setTextColor(context.getResources().getColor(R.color.tab_color));
        }
        if (3 == userInfo.getProvestate()) {
            mEditCetifica.setEnabled(true);
            mEditName.setFocusable(false);
            mEditName.setEnabled(false);
            mEditCetifica.setText(R.string.certified);
            mImgRenzheng.setVisibility(View.VISIBLE);
            mEditCetifica.setTextColor(context.getResources().getColor(R.color.tab_color));
        }
        // The certification row hides its divider.
        cetificaView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    /**
     * The field is not focusable, so a tap runs the click listener instead of opening the
     * keyboard; the current text goes to the editor, and the request code names the field.
     */
    private void initGoodView() {
        View goodView = view.findViewById(R.id.view_goodat);
        mTvGoodAt = (TextView) goodView.findViewById(R.id.text_title);
        mEditGoodAt = (EditText) goodView.findViewById(R.id.edit_right);
        mEditGoodAt.setFocusable(false);
        mTvGoodAt.setText(R.string.goodat);
        mEditGoodAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodActivity.class);
                intent.putExtra("name", getString(R.string.goodat));
                intent.putExtra("content", mEditGoodAt.getText().toString());
                startActivityForResult(intent, Constants.GOOD_CODE);
            }
        });
        mEditGoodAt.setText(userInfo.getSpecialty());
    }

    private void initIntroduction(){
        View introductionView = view.findViewById(R.id.view_introduction);
        mTvIntroduction = (TextView) introductionView.findViewById(R.id.text_title);
        mEditIntroduction = (EditText) introductionView.findViewById(R.id.edit_right);
        mEditIntroduction.setFocusable(false);
        mTvIntroduction.setText(R.string.introduction);
        mEditIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonEditActivity.class);
                intent.putExtra("name", getString(R.string.introduction));
                intent.putExtra("content", mEditIntroduction.getText().toString());
                startActivityForResult(intent, Constants.INTRODUCTION_CODE);
            }
        });
        mEditIntroduction.setText(userInfo.getIntroduction());
    }

    private void initPublishView() {
        View publishView = view.findViewById(R.id.view_publishedpapers);
        mTvPublish = (TextView) publishView.findViewById(R.id.text_title);
        mEditPublish = (EditText) publishView.findViewById(R.id.edit_right);
        mEditPublish.setFocusable(false);
        mTvPublish.setText(R.string.publish);
        mEditPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonEditActivity.class);
                intent.putExtra("name", getString(R.string.publish));
                intent.putExtra("content", mEditPublish.getText().toString());
                startActivityForResult(intent, Constants.PUBLISH_CODE);
            }
        });
        mEditPublish.setText(userInfo.getPaper());
    }

    private void initWhichView() {
        View whichView = view.findViewById(R.id.view_which);
        mTvWhich = (TextView) whichView.findViewById(R.id.text_title);
        mEditWhich = (EditText) whichView.findViewById(R.id.edit_right);
        mEditWhich.setFocusable(false);
        mTvWhich.setText(R.string.which);
        mEditWhich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonEditActivity.class);
                intent.putExtra("name", getString(R.string.which));
                intent.putExtra("content", mEditWhich.getText().toString());
                startActivityForResult(intent, Constants.WHICH_CODE);
            }
        });
        mEditWhich.setText(userInfo.getAward());
    }

    /**
     * Handles back, save through the title's custom text, and the certification row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                 updateInfomation();
                break;
            case R.id.view_certification:
                Intent intent = new Intent(getActivity(), CertificationActivity.class);
                intent.putExtra("user", userInfo);
                startActivity(intent);
                break;
        }
    }

    /**
     * The field is picked by comparing resultCode, not requestCode, with the same constants used
     * to start the editors, so an editor must return that constant for its text to be copied back;
     * any other result code leaves every field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Constants.GOOD_CODE) {
            String content = data.getStringExtra("content");
            mEditGoodAt.setText(content);
        }
        if (resultCode == Constants.WHICH_CODE) {
            String content = data.getStringExtra("content");
            mEditWhich.setText(content);
        }
        if (resultCode == Constants.PUBLISH_CODE) {
            String content = data.getStringExtra("content");
            mEditPublish.setText(content);
        }
        if (resultCode == Constants.INTRODUCTION_CODE) {
            String content = data.getStringExtra("content");
            mEditIntroduction.setText(content);
        }
    }

    /**
     * The user id always comes from the logged-in user, not the displayed profile; all field
     * values are read from the views at click time.
     */
    private void updateInfomation() {
        Map<String,String> params = new HashMap<String, String>();
        params.put("userid", ""+MyApplication.getUserInfo().getUserid());
        params.put("specialty", mEditGoodAt.getText().toString());
        params.put("name", mEditName.getText().toString());
        params.put("paper", mEditPublish.getText().toString());
        params.put("award", mEditWhich.getText().toString());
        params.put("sex", ""+sex);
        params.put("introduction", mEditIntroduction.getText().toString());

        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mInfomationUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to VolleyErrorHelper, and the screen stays open.
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }


    /**
     * A "result" of "0" counts as success; the views are read again when the response arrives,
     * copied into the application's UserInfo, announced with an InfomationEvent, and then the
     * activity closes. Any other result shows the "error" text, which optString returns as an
     * empty string when the key is absent.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            UserInfo userInfo = MyApplication.getUserInfo();
            userInfo.setAward(mEditWhich.getText().toString());
            userInfo.setSpecialty(mEditGoodAt.getText().toString());
            userInfo.setName(mEditName.getText().toString());
            userInfo.setSex(sex);
            userInfo.setPaper(mEditPublish.getText().toString());
            userInfo.setIntroduction(mEditIntroduction.getText().toString());

            MyApplication.setUserInfo(userInfo);

            EventBus.getDefault().post(new InfomationEvent());
            context.finish();
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Reloads the profile from the application, locks the name field and marks certification as in
     * progress.
     */
    @Subscribe
    public void onEventMainThread(ProfileEvent event) {
        userInfo = MyApplication.getUserInfo();
        mEditName.setText(userInfo.getName());
        mEditName.setEnabled(false);
        mEditCetifica.setText(R.string.certifieding);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
