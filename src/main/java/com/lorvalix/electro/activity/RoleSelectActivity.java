/*
 * Lets the user choose between two roles, a seller and an enterprise owner. On "next" it saves a
 * status code for the choice and hands over to the login flow. On create it also requests region
 * data with request code 1, and the response listener turns the regions into parallel name and
 * area lists for a two-level picker. A unit can also be chosen on a separate page opened for a
 * result, and the name it returns is shown in tv_unit_select.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Area;
import com.lorvalix.electro.model.Region;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.UIHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RoleSelectActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {

    LinearLayout ll_seller;
    RadioButton rb_seller;
    LinearLayout ll_owner;
    RadioButton rb_owner;

    TextView tv_unit_select;//单位名称
    private String unitId;
    private String unitName;

    /**
     * Replaced by the server result when the region request succeeds, and stays empty otherwise.
     */
    private List<Region> regionList = new ArrayList<>();

    /**
     * optionItems1, areaList and optionItems2 are parallel: index i of each describes element i of
     * regionList, so picker indexes can be reused across all three.
     */
    private List<String> optionItems1 = new ArrayList<>();
    private List<List<Area>> areaList = new ArrayList<>();
    private List<List<String>> optionItems2 = new ArrayList<>();

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left drag is ignored; any other bottom drag closes the screen.
        if (rightToLeft) return;
        finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RoleSelectActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_select, this);

        // initView must run before initEvent, which attaches listeners to the views that initView
        // looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        ll_seller = findView(R.id.ll_seller);
        rb_seller = findView(R.id.rb_seller);
        ll_owner = findView(R.id.ll_owner);
        rb_owner = findView(R.id.rb_owner);

        tv_unit_select = findView(R.id.tv_unit_select);
    }

    @Override
    public void initData() {
        HttpRequest.getRegionInfo(1, listener);
    }

    @Override
    public void initEvent() {

        ll_seller.setOnClickListener(this);
        ll_owner.setOnClickListener(this);

        findView(R.id.btn_next).setOnClickListener(this);
        findView(R.id.ll_unit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_seller:
                // The two radio buttons sit in separate rows, so the code clears the other one
                // itself to keep at most one checked.
                if (!rb_seller.isChecked()) {
                    rb_seller.setChecked(true);
                    rb_owner.setChecked(false);
                }
                break;
            case R.id.ll_owner://企业
                if (!rb_owner.isChecked()) {
                    rb_owner.setChecked(true);
                    rb_seller.setChecked(false);
                }
                break;
            case R.id.btn_next://下一步
                // Only a checked owner button gives 2012; a checked seller button or no check at
                // all both give 2011.
                if (rb_owner.isChecked()) {
                    //企业认证
                    AccountHelper.saveUserStatus(2012);
                } else {
                    AccountHelper.saveUserStatus(2011);
                }
                AccountHelper.toUccpLogin();
                // The screen is finished after login starts, so back navigation does not return to
                // it.
                finish();
                break;
            case R.id.ll_unit:
                // Opened with request code 1; the chosen unit comes back through onActivityResult.
                UIHelper.showSimpleBackForResult(this, 1, SimpleBackPage.RECOMMEND_UNIT, null);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 with data updates the label, and requestCode is not checked, so any
        // child result with 200 and a "unitName" extra is shown.
        if (resultCode == 200) {
            if (data != null) {
                tv_unit_select.setText(data.getStringExtra("unitName"));
            }
        }
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
            // Request code 1 matches the getRegionInfo call in initData.
            if (requestCode == 1) {
                Type rstType = new TypeToken<ResultBean<List<Region>>>() {
                }.getType();
                ResultBean<List<Region>> result = GsonUtil.createGson().fromJson(resultJson, rstType);
                // If parsing gives null or the result is not a success, nothing changes and the
                // picker lists stay empty.
                if (result != null && result.isSuccess()) {
                    regionList = result.getResult();
                    initUnitData();
                }
            }
        }
    };

    private void initUnitData() {
        // Appends to the option lists instead of replacing them. For example, a region "A" with
        // areas x and y adds "A" to optionItems1, the two Area objects to areaList and ["x", "y"]
        // to optionItems2.
        for (Region region : regionList) {
            optionItems1.add(region.getName());
            areaList.add(region.getAreaList());
            List<String> list = new ArrayList<>();
            for (Area area : region.getAreaList()) {
                list.add(area.getName());
            }
            optionItems2.add(list);
        }
    }

    private void showUnitPicker() {

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 picks the region and options2 the area within it, the same indexes used
                // by optionItems1 and optionItems2; options3 has no meaning because no third level
                // is set.
                Area area = areaList.get(options1).get(options2);

                tv_unit_select.setText(area.getName());
            }
        }).setCancelText("取消").setSubmitText("确定").setCancelColor(getResources().getColor(R.color.topbar_bg))
                .setSubmitColor(getResources().getColor(R.color.topbar_bg)).setTitleColor(getResources().getColor(R.color.topbar_bg)).build();

        // Passing null as the third list makes the picker two-level.
        pvOptions.setPicker(optionItems1, optionItems2, null);
        pvOptions.show();
    }

}
