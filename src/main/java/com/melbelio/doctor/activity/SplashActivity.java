/*
 * Shows a SplashFragment and, each time the activity resumes, registers the logged-in user with
 * RegisterUtil.
 */
package com.melbelio.doctor.activity;

import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.fragment.SplashFragment;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.util.chat.RegisterUtil;

public class SplashActivity extends BaseAppCompatActivity {
	
	private SplashFragment mSplashFragment;

	
	@Override
	protected Fragment createFragment() {
		mSplashFragment=new SplashFragment();
		return mSplashFragment;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		//判断是否登录了，注册下环信
		if(SharedPreferencesData.isLogin(SplashActivity.this)){
			// The same string is passed as both arguments: Constants.HXNAME followed by the user
			// id. For example, a prefix P and user id 42 give P42 twice. This step only runs when
			// SharedPreferencesData reports a login.
			RegisterUtil.register(SplashActivity.this, Constants.HXNAME+MyApplication.getUserInfo().getUserid(), Constants.HXNAME+MyApplication.getUserInfo().getUserid());
		}
	}
	
}
