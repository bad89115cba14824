/*
 * Shows the splash layout, creates the app's private directory, and then opens HomeActivity and
 * finishes the host activity about one second later. It does this through a handler message that
 * posts a delayed runnable.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.HomeActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.GlobalConfig;

public class SplashFragment extends BaseFragment {
	/**
	 * This is the delay in milliseconds before the home screen is opened.
	 */
	private static final int SHOW_TIME_MIN = 1000;
	private long mStartTime;
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.activity_splash, null);
	}

	@Override
	public void initData() {
		GlobalConfig.createPrivateDir(context);
		mStartTime = System.currentTimeMillis();
		// handleMessage does not check the message code, so any message schedules the navigation.
		mHandler.sendEmptyMessage(1);
	}
	@Override
	public void initNewView() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	// Opens the home screen after the minimum splash time
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The delay starts when the message is handled, so the home screen opens about 1000 ms
			// after initData.
			mHandler.postDelayed(goToMainActivity, SHOW_TIME_MIN);
		}
	};
	Runnable goToMainActivity = new Runnable() {
		@Override
		public void run() {
			Intent intent = new Intent(getActivity(), HomeActivity.class);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			context.finish();
		}
	};
}
