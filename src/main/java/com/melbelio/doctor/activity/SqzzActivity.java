package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.fragment.HzZzFragment;
import com.melbelio.doctor.fragment.JinXiuFragment;
import com.melbelio.doctor.fragment.JoinTeamFragment;
import com.melbelio.doctor.fragment.ShouShuFragment;
import com.melbelio.doctor.fragment.SqzzFragment;
import com.melbelio.doctor.fragment.ZhiBoFragment;

/**
 * Chooses which fragment to host from the intent's "id" extra, which defaults to 0.
 */
public class SqzzActivity extends BaseAppCompatActivity {

	private int id;

	private SqzzFragment sqzzFragment;
	private ShouShuFragment shouShuFragment;
	@Override
	protected Fragment createFragment() {
		// 1 gives SqzzFragment and 2 gives ShouShuFragment, both kept in fields. 3 to 6 give
		// JinXiuFragment, HzZzFragment, ZhiBoFragment and JoinTeamFragment, which are not stored.
		id = getIntent().getIntExtra("id", 0);
		BaseFragment base = null;
		if(id==1){
			sqzzFragment = new SqzzFragment();
			base= sqzzFragment;
		}
		else if(id==2){
			shouShuFragment = new ShouShuFragment();
			base= shouShuFragment;
		}else if(id==3){
			base= new JinXiuFragment();
		}else if(id==4){
			base= new HzZzFragment();
		}else if(id==5){
			base= new ZhiBoFragment();
		}
		else if(id==6){
			base= new JoinTeamFragment();
		}
		else{
			sqzzFragment = new SqzzFragment();
			Bundle bundle=new Bundle();
			bundle.putInt("id", id);
			sqzzFragment.setArguments(bundle);
			base= sqzzFragment;
		}
		return base;
	}
}
