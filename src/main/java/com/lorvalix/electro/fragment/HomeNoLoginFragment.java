/*
 * Shows the home placeholder for users who are not logged in; its single button starts the login
 * flow. A static flag records whether the fragment is visible, and onResume and onHiddenChanged
 * call initData only while it is.
 */
package com.lorvalix.electro.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseFragment;
import com.lorvalix.electro.util.AccountHelper;

public class HomeNoLoginFragment extends BaseFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.home_no_login_fragment);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The true argument is passed as-is to AccountHelper.toLogin.
                AccountHelper.toLogin(context, true);
                break;
        }
    }

    /**
     * Because this flag is static, every instance shares it, and it starts as true before any hide
     * event.
     */
    private static boolean isCurrentFragment = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment calls initData, which does nothing for now.
        isCurrentFragment = !hidden;
        if (isCurrentFragment) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentFragment) {
            initData();
        }
    }

}
