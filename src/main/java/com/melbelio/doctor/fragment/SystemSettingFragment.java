/*
 * Shows the system settings screen and routes each row's tap to its action. initNewView makes the
 * fragment the click listener for the back button and for every row in ids. onClick switches on
 * the tapped view's id: five rows open their own activity, and logout clears the saved login
 * state, tells subscribers through EventBus and closes the screen. initData has nothing to load.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.AboutActivity;
import com.melbelio.doctor.activity.ForgetPasswordActivity;
import com.melbelio.doctor.activity.HelpActivity;
import com.melbelio.doctor.activity.UserAgreementActivity;
import com.melbelio.doctor.activity.VerifyPhoneActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.bean.OutLoginEvent;
import com.melbelio.doctor.util.ACache;
import com.melbelio.doctor.util.SharedPreferencesData;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统设置：修改密码、修改手机号、意见反馈、关于、用户协议、退出登录
 */
public class SystemSettingFragment extends BaseFragment {
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_systemsetting, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initNewView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.system_setting);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        // Each id must exist in the inflated layout, or findViewById returns null and the loop
        // throws. A row added here also needs a case in onClick.
        int[] ids = {R.id.tv_modify_password, R.id.tv_modify_phone, R.id.tv_feedback, R.id.tv_about,
                R.id.tv_agreement, R.id.text_logout};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.tv_modify_password:
                // 没有type即为修改密码
                startActivity(new Intent(context, ForgetPasswordActivity.class));
                break;
            case R.id.tv_modify_phone:
                startActivity(new Intent(context, VerifyPhoneActivity.class));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(context, HelpActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(context, UserAgreementActivity.class));
                break;
            case R.id.text_logout:
                // The login flag and the cached user object are cleared before the event is
                // posted, so anything reacting to it already finds a logged-out state.
                SharedPreferencesData.setIsLogin(context, false);
                // Deletes the file ACache keeps for this key; if it was never written, nothing
                // happens.
                ACache.get(context).remove("userInfo");
                // Subscribers to OutLoginEvent react to this; the fragment only sends it.
                EventBus.getDefault().post(new OutLoginEvent());
                getActivity().finish();
                break;
        }
    }
}
