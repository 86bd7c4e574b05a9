/*
 * Lets the user pick one of three flows for either an electric vehicle or a battery, then opens
 * the matching add screen. An eleType of "1" routes to ElectricVehicleAddActivity, and anything
 * else, null included, routes to BatteryAddActivity. Each button passes its own mode number, 1, 2
 * or 3, and forwards userType unchanged. The screen finishes after launching, so it is not left in
 * the back stack.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;

/**
 * 选择电瓶车或者电瓶
 */
public class SelectEleTypeActivity extends BaseActivity implements OnBottomDragListener {
    /**
     * Extra key for the user type; eleType travels under the literal key "INTENT_ID" instead.
     */
    private static final String INTENT_TYPE = "intent_type";

    private Button btn_select_ele_new, btn_select_ele_recover, btn_select_ele_repair;

    private String eleType;
    private int userType;

    public static Intent createIntent(Context context, String eleType, int type) {
        return new Intent(context, SelectEleTypeActivity.class)
                .putExtra("INTENT_ID", eleType)
                .putExtra(SelectEleTypeActivity.INTENT_TYPE, type);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) return;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解决软键盘输入框被遮挡问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_select_ele, this);

        // Stores the launching intent in the inherited intent field before both extras are read
        // from it.
        intent = getIntent();
        eleType = intent.getStringExtra("INTENT_ID");
        // Defaults to -1 when the caller gave no type.
        userType = intent.getIntExtra(SelectEleTypeActivity.INTENT_TYPE, -1);

        initView();
        initEvent();
    }

    @Override
    public void initView() {
        btn_select_ele_new = findViewById(R.id.btn_select_ele_new);
        btn_select_ele_recover = findViewById(R.id.btn_select_ele_recover);
        btn_select_ele_repair = findViewById(R.id.btn_select_ele_repair);
    }

    /**
     * Nothing is loaded here, and onCreate does not call this method.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        btn_select_ele_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new button sends mode 1, the recover button mode 2 and the repair button
                // mode 3; apart from that number the three listeners are identical.
                if ("1".equals(eleType)) {
                    toActivity(ElectricVehicleAddActivity.createIntent(context, null, 1, userType));
                } else {
                    toActivity(BatteryAddActivity.createIntent(context, null, 1, userType));
                }
                finish();
            }
        });

        btn_select_ele_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(eleType)) {
                    toActivity(ElectricVehicleAddActivity.createIntent(context, null, 2, userType));
                } else {
                    toActivity(BatteryAddActivity.createIntent(context, null, 2, userType));
                }
                finish();
            }
        });

        btn_select_ele_repair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(eleType)) {
                    toActivity(ElectricVehicleAddActivity.createIntent(context, null, 3, userType));
                } else {
                    toActivity(BatteryAddActivity.createIntent(context, null, 3, userType));
                }
                finish();
            }
        });
    }
}
