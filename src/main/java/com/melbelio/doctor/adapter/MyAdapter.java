/*
 * Customises ShareSDK's authorization page as it is created: hides the SDK logo, titles the page
 * "QQ" for the QQ platform, centres the title, and replaces the default pop-up animation with a
 * one-second slide in from the left.
 */
package com.melbelio.doctor.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAdapter extends AuthorizeAdapter {
	@Override
	public void onCreate() {
		hideShareSDKLogo();
		
		TitleLayout llTitle = getTitleLayout();
		if(getPlatformName().equals("QQ")){
			llTitle.getTvTitle().setText("QQ");
		}
		llTitle.getTvTitle().setGravity(Gravity.CENTER);
		disablePopUpAnimation();
		View rv=(View) getBodyView().getParent();
	
		// From-X of -1.0 relative to self starts the body's parent one full width to the left; it
		// slides to its own position while Y stays fixed.
		TranslateAnimation ta=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(1000);		
		rv.setAnimation(ta);
	}
    
}
