/*
 * Hosts one fragment, picked through SimpleBackPage by the int extra BUNDLE_KEY_PAGE, under the
 * base title bar. onCreate resolves the page before any init step, and initData adds the fragment
 * under a fixed tag only when none was restored.
 */
package com.lorvalix.electro.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvalix.electro.R;
import com.lorvalix.electro.model.SimpleBackPage;

/**
 * 带标题栏的通用页面：按 BUNDLE_KEY_PAGE 显示 SimpleBackPage 对应的 Fragment，BUNDLE_KEY_ARGS 作为它的参数。
 * Fragment 里 getActivity().setResult/finish 即本页的结果
 */
public class SimpleBackActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";
    private static final String TAG_FRAGMENT = "SimpleBackActivity.page";

    private SimpleBackPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_back_activity);
        intent = getIntent();
        // A missing extra reads as 0; any value SimpleBackPage cannot map gives null and closes
        // the page.
        page = SimpleBackPage.getPageByValue(intent.getIntExtra(BUNDLE_KEY_PAGE, 0));
        if (page == null) {
            finish();
            // Returning here keeps initView from reading the title of a null page.
            return;
        }
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvBaseTitle.setText(page.getTitle());
    }

    @Override
    public void initData() {
        // 重建时 FragmentManager 已恢复了页面
        if (getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT) != null) {
            return;
        }
        // The fragment class is created by name; a missing args extra leaves it with no arguments.
        Fragment fragment = Fragment.instantiate(this, page.getClz().getName(), intent.getBundleExtra(BUNDLE_KEY_ARGS));
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flSimpleBackContainer, fragment, TAG_FRAGMENT)
                .commit();
    }

    @Override
    public void initEvent() {
    }
}
