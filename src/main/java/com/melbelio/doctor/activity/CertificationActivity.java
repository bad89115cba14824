/*
 * Hosts a CertificationFragment and hands it the launching intent's serializable "user" extra
 * under the same "user" key; the fragment is also kept in mCertificationFragment.
 */
package com.melbelio.doctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melbelio.doctor.base.BaseAppCompatActivity;
import com.melbelio.doctor.fragment.CertificationFragment;

/**
 * 资格认证界面
 */
public class CertificationActivity extends BaseAppCompatActivity {

    private CertificationFragment mCertificationFragment;

    @Override
    protected Fragment createFragment() {
        mCertificationFragment = new CertificationFragment();
        Bundle bundle = new Bundle();
        // With no "user" extra, null is stored, so the fragment receives a null user.
        bundle.putSerializable("user", getIntent().getSerializableExtra("user"));
        mCertificationFragment.setArguments(bundle);
        return mCertificationFragment;
    }
}
