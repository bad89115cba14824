/*
 * Builds a ReservationFragment whose arguments mirror five intent extras: the serialized user plus
 * the type, taskid, entrance and price ints, all under their original keys.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.fragment.ReservationFragment;

public class ReservationActivity extends BaseAppCompatActivity {

	private ReservationFragment mReservationFragment;

	@Override
	protected Fragment createFragment() {
		// getSerializableExtra yields null when no user extra was sent, and the cast then passes
		// null on into the Bundle.
		UserInfo userinfo = (UserInfo)getIntent().getSerializableExtra("user");
		// Defaults differ per key: type and taskid fall back to 1, while entrance and price fall
		// back to 0.
		int type = getIntent().getIntExtra("type", 1);
		int taskid = getIntent().getIntExtra("taskid", 1);
		int entrance = getIntent().getIntExtra("entrance", 0);
		int price = getIntent().getIntExtra("price", 0);
		mReservationFragment=new ReservationFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("type", type);
		bundle.putSerializable("user", userinfo);
		bundle.putInt("taskid", taskid);
		bundle.putInt("entrance", entrance);
		bundle.putInt("price", price);
		mReservationFragment.setArguments(bundle);
		return mReservationFragment;
	}
	
}
