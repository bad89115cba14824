/*
 * Main screen with a bottom bar of four tabs. Three of the tabs switch among lazily created child
 * fragments, and the fourth shows an inline "me" section that lives in this layout. selectTab adds
 * a page the first time its tab is chosen and afterwards only shows or hides pages, so each page
 * keeps its state. Most "me" entries require login and go through checkLogin. showMe refreshes the
 * header on start and whenever a login, profile or logout event arrives on EventBus. Registration
 * happens in initNewView and is undone in onDestroy.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CreatePrescriptionActivity;
import com.melbelio.doctor.activity.KnowledgeSearchActivity;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.activity.MyProfileActivity;
import com.melbelio.doctor.activity.MyFwjlActivity;
import com.melbelio.doctor.activity.MyHzActivity;
import com.melbelio.doctor.activity.MyHzsqActivity;
import com.melbelio.doctor.activity.MyReplyActivity;
import com.melbelio.doctor.activity.MyTeamActivity;
import com.melbelio.doctor.activity.MycollectionActivity;
import com.melbelio.doctor.activity.MycollectionDoctorActivity;
import com.melbelio.doctor.activity.NewsActivity;
import com.melbelio.doctor.activity.SmrzActivity;
import com.melbelio.doctor.activity.SystemSettingActivity;
import com.melbelio.doctor.activity.TaskActivity;
import com.melbelio.doctor.activity.MyGoldActivity;
import com.melbelio.doctor.activity.ServiceSettingActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.bean.InfomationEvent;
import com.melbelio.doctor.bean.LoginEvent;
import com.melbelio.doctor.bean.OutLoginEvent;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.TalkAboutPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面：底部栏切换 首页、咨询、直播 和 我的
 */
public class HomeFragment extends BaseFragment {
    /**
     * Tab indices are also positions in mTabs, and for the first three tabs, positions in mPages.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_ZIXUN = 1;
    private static final int TAB_LIVE = 2;
    private static final int TAB_ME = 3;

    /**
     * Has only three slots: TAB_ME has no fragment, and selectTab never creates one for index 3.
     */
    private final Fragment[] mPages = new Fragment[3];
    /**
     * Holds one TextView per tab, filled in the same order as tabIds in initNewView.
     */
    private final TextView[] mTabs = new TextView[4];
    private View mMeView;
    private TextView mTvName;
    private TextView mTvState;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_home, container, false);
    }

    @Override
    public void initNewView() {
        // Paired with unregister in onDestroy. EventBus throws if this object is registered twice,
        // so initNewView must not run again before onDestroy.
        EventBus.getDefault().register(this);
        int[] tabIds = {R.id.tv_tab_home, R.id.tv_tab_zixun, R.id.tv_tab_live, R.id.tv_tab_me};
        for (int i = 0; i < tabIds.length; i++) {
            mTabs[i] = (TextView) view.findViewById(tabIds[i]);
            mTabs[i].setOnClickListener(this);
        }
        view.findViewById(R.id.tv_publish).setOnClickListener(this);
        mMeView = view.findViewById(R.id.view_me);
        mTvName = (TextView) mMeView.findViewById(R.id.tv_name);
        mTvState = (TextView) mMeView.findViewById(R.id.tv_state);
        // 我的：头部和每一行都由 onClick 打开对应界面
        ViewGroup rows = (ViewGroup) mMeView.findViewById(R.id.ll_me_rows);
        // Every direct child of ll_me_rows gets this listener. onClick ignores any id its switch
        // does not list.
        for (int i = 0; i < rows.getChildCount(); i++) {
            rows.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // Starts on the home tab and fills the "me" header from the stored login state.
        selectTab(TAB_HOME);
        showMe();
    }

    /**
     * 底部栏前三页；我的 是本布局中的 view_me
     */
    private Fragment newPage(int tab) {
        // Any tab other than home or consult gets the live page. Only indexes 0 to 2 ever reach
        // here.
        switch (tab) {
            case TAB_HOME:
                return new FragmentTabHome();
            case TAB_ZIXUN:
                return new FragmentTabZiXun();
            default:
                return new FragmentMyLiveZx();
        }
    }

    private void selectTab(int tab) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < mPages.length; i++) {
            // A page is created only the first time its tab is chosen. For example, choosing home
            // and then live creates pages 0 and 2, while slot 1 stays null.
            if (i == tab && mPages[i] == null) {
                mPages[i] = newPage(i);
                transaction.add(R.id.fl_content, mPages[i]);
            }
            // Null slots are skipped. Choosing TAB_ME (3) matches no index, so every created page
            // is hidden.
            if (mPages[i] != null) {
                if (i == tab) {
                    transaction.show(mPages[i]);
                } else {
                    transaction.hide(mPages[i]);
                }
            }
        }
        // commit is scheduled rather than immediate: the pages change on a later main-thread pass,
        // while the "me" view and tab states below change at once.
        transaction.commit();
        mMeView.setVisibility(tab == TAB_ME ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mTabs.length; i++) {
            // Exactly one tab ends up selected, the one whose index equals tab.
            mTabs[i].setSelected(i == tab);
        }
    }

    /**
     * 我的：已登录显示缓存的用户，未登录显示登录入口
     */
    private void showMe() {
        if (SharedPreferencesData.isLogin(context)) {
            // Relies on MyApplication holding user info whenever the stored login flag is set.
            UserInfo userInfo = MyApplication.getUserInfo();
            mTvName.setText(userInfo.getName());
            int[] states = {R.string.nocertified, R.string.certifieding, R.string.certified};
            int state = userInfo.getProvestate();
            // Maps provestate 1 to 3 to the three strings through index state-1, so 2 gives
            // certifieding. 0 or any other value falls back to nocertified.
            mTvState.setText(state >= 1 && state <= 3 ? states[state - 1] : R.string.nocertified);
        } else {
            // When logged out, the name line becomes the login prompt and the state line is
            // cleared, so no earlier user's text remains.
            mTvName.setText(R.string.login_register);
            mTvState.setText("");
        }
    }

    /**
     * 需要登录的入口：未登录时打开登录界面
     */
    private boolean checkLogin() {
        // Returns false after launching LoginActivity, so callers skip their own action, and the
        // user must tap again after logging in.
        if (SharedPreferencesData.isLogin(context)) {
            return true;
        }
        startActivity(new Intent(context, LoginActivity.class));
        return false;
    }

    /**
     * 需要登录的入口：已登录时打开界面
     */
    private void startLoggedIn(Class<?> screen) {
        if (checkLogin()) {
            startActivity(new Intent(context, screen));
        }
    }

    @Override
    public void onClick(View v) {
        // Receives tab taps, the publish button and every "me" row. Ids not listed reach default
        // and do nothing.
        switch (v.getId()) {
            case R.id.tv_tab_home:
                selectTab(TAB_HOME);
                break;
            case R.id.tv_tab_zixun:
                selectTab(TAB_ZIXUN);
                break;
            case R.id.tv_tab_live:
                selectTab(TAB_LIVE);
                break;
            case R.id.tv_publish:
                // Shows the popup anchored at the bottom of this fragment's root view.
                new TalkAboutPopupWindow(getActivity()).showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_tab_me:
                selectTab(TAB_ME);
                break;
            // The header only prompts for login; when already logged in, tapping it does nothing.
            case R.id.ll_me_header:
                checkLogin();
                break;
            case R.id.tv_me_profile:
                if (checkLogin()) {
                    Intent intent = new Intent(context, MyProfileActivity.class);
                    // Passes the cached UserInfo as the "user" extra, which requires UserInfo to
                    // be Parcelable or Serializable.
                    intent.putExtra("user", MyApplication.getUserInfo());
                    startActivity(intent);
                }
                break;
            case R.id.tv_me_smrz:
                startLoggedIn(SmrzActivity.class);
                break;
            case R.id.tv_me_setting:
                startLoggedIn(SystemSettingActivity.class);
                break;
            case R.id.tv_me_prescription:
                startLoggedIn(CreatePrescriptionActivity.class);
                break;
            case R.id.tv_me_service:
                startLoggedIn(ServiceSettingActivity.class);
                break;
            case R.id.tv_me_task:
                startLoggedIn(TaskActivity.class);
                break;
            case R.id.tv_me_news:
                startLoggedIn(NewsActivity.class);
                break;
            case R.id.tv_me_gold:
                if (checkLogin()) {
                    Intent intent = new Intent(context, MyGoldActivity.class);
                    // Passes the gold value from the cached user info, not a fresh server value.
                    intent.putExtra("gold", MyApplication.getUserInfo().getGold());
                    startActivity(intent);
                }
                break;
            case R.id.tv_me_knowledge_search:
                // Knowledge search and the service record entry open without any login check.
                startActivity(new Intent(context, KnowledgeSearchActivity.class));
                break;
            case R.id.tv_me_reply:
                startLoggedIn(MyReplyActivity.class);
                break;
            case R.id.tv_me_collection:
                startLoggedIn(MycollectionActivity.class);
                break;
            case R.id.tv_me_collection_doctor:
                startLoggedIn(MycollectionDoctorActivity.class);
                break;
            case R.id.tv_me_team:
                startLoggedIn(MyTeamActivity.class);
                break;
            case R.id.tv_me_patient:
                startLoggedIn(MyHzActivity.class);
                break;
            case R.id.tv_me_cooperation:
                startLoggedIn(MyHzsqActivity.class);
                break;
            case R.id.tv_me_service_record:
                startActivity(new Intent(context, MyFwjlActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * All three event handlers rerun showMe on the main thread, so the header follows login,
     * profile changes and logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        showMe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfomationEvent(InfomationEvent event) {
        showMe();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOutLoginEvent(OutLoginEvent event) {
        showMe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches register in initNewView. Without it EventBus would keep a reference to this
        // destroyed fragment and go on delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
