/*
 * Shows a static help page. It inflates one layout and leaves the data, view-setup and click hooks
 * of BaseFragment empty, so no click here does anything.
 */
package com.melbelio.doctor.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;

public class ZixunHelpFragment extends BaseFragment{
	@Override
	public View initView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_layout_first_zixun, null);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initNewView() {

	}

	@Override
	public void onClick(View v) {

	}
}
