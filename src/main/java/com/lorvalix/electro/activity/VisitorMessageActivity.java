/*
 * Shows a screen whose window fills the parent in both directions and closes when its close button
 * is tapped.
 */
package com.lorvalix.electro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalix.electro.R;

public class VisitorMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts the screen from the given activity and passes no extras.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, VisitorMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_message_popupview);
        initView();
        initData();
        initEvent();
    }
    @Override
    public void initView() {

    }
    @Override
    public void initData() {
        setTitle("");
        // The window size is set after setContentView, so both width and height match the parent.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void initEvent() {
        findView(R.id.btn_close).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled; taps on any other view id fall through the switch and
        // do nothing.
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
