/*
 * Lets a seller view and edit their shop. On start it asks the server for the current shop as
 * request type 2 and fills the form; saving validates the form and sends it as request type 1.
 * Both replies arrive through one listener keyed by request type. Whether vehicleShop was loaded
 * decides the add-or-modify wording of the progress dialog and toasts. The managing unit is chosen
 * on a separate page opened for a result, which supplies both the name shown and deptId. A 2001
 * code clears the stored account and hands off to a login callback that reloads or closes the
 * screen.
 */
package com.lorvalix.electro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.model.VehicleShop;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.UIHelper;

import java.lang.reflect.Type;

public class ElectricShopManageActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener {

    EditText et_shop_name;
    EditText et_shop_address;
    EditText et_shop_phone;
    EditText et_sale_brand;
    TextView tv_unit_select;
    /**
     * The dialog is created on each submit and dismissed when the type-1 reply arrives.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_saler_info, this);
        initView();
        initData();
        initEvent();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ElectricShopManageActivity.class);
    }

    @Override
    public void initView() {
        this.et_shop_name = findViewById(R.id.et_shop_name);
        this.et_shop_address = findViewById(R.id.et_shop_address);
        this.et_shop_phone = findViewById(R.id.et_shop_phone);
        this.et_sale_brand = findViewById(R.id.et_sale_brand);
        this.tv_unit_select = findViewById(R.id.tv_unit_select);
    }

    /**
     * ID of the managing unit. It is set either from the loaded shop or from the unit picker, and
     * doSubmit refuses to send while it is null.
     */
    private String deptId = null;
    /**
     * After a 2001 reply clears the account, a successful login repeats the shop lookup, and a
     * failed one closes the screen.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean login) {
            if (login)
                initData();
            else
                finish();
        }
    };

    /**
     * Request type 2 routes the reply to the loading branch of the listener rather than the submit
     * branch.
     */
    @Override
    public void initData() {
        // 获取商铺信息
        HttpRequest.getVehicleShopInfo(2, listener);
    }

    @Override
    public void initEvent() {
        tv_unit_select.setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
    }

    //非滚动部分的滑动监听
    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft)
            return;
        else
            finish();
    }

    @Override
    public void onClick(View view) {
        // Repeated taps are dropped so the unit picker or the submit is not fired twice in a row.
        if (isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.tv_unit_select:
                // Request code 1 identifies the unit picker, though onActivityResult checks only
                // the result code and the extras.
                UIHelper.showSimpleBackForResult(
                        ElectricShopManageActivity.this,
                        1,
                        SimpleBackPage.RECOMMEND_UNIT,
                        null);
                break;
            case R.id.rl_save:
                doSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker signals success with result code 200 rather than RESULT_OK. Both the name
        // shown in the field and the ID sent on submit come from its extras.
        if (resultCode == 200 && data != null) {
            tv_unit_select.setText(data.getStringExtra("unitName"));
            deptId = data.getStringExtra("unitId");
        }
    }

    /**
     * This stays null until a type-2 reply with code 200 arrives; once set, it marks the form as
     * editing an existing shop.
     */
    private VehicleShop vehicleShop = null;
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestType, String result, Exception e) {
            switch (requestType) {
                case 1: {
                    // The dialog exists only if doSubmit created it, hence the null check.
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    Type type = new TypeToken<ResultBean<String>>() {
                    }.getType();
                    ResultBean<String> bean = GsonUtil.createGson().fromJson(result, type);
                    if (bean != null) {
                        // Code 200 closes the screen with an add or modify toast, depending on
                        // whether a shop had been loaded. Code 2010 shows the server's message,
                        // and any other code or an unparsable reply shows a generic failure toast.
                        if (bean.getCode() == 200) {
                            if (vehicleShop == null)
                                showShortToast("新增成功");
                            else
                                showShortToast("修改成功");
                            finish();
                        } else if (bean.getCode() == 2001) {
                            AccountHelper.removeUser();
                            AccountHelper.removeToken();
                            AccountHelper.setCallBack(loginInterface, context);
                        } else if (bean.getCode() == 2010) {
                            showShortToast(bean.getMessage());
                        } else {
                            Log.e("report error:", StringUtil.trim(bean.getMessage()));
                            showShortToast("新增失败，请稍后重试");
                        }
                    } else {
                        showShortToast("新增失败，请稍后重试");
                    }
                    break;
                }
                case 2: {
                    Type type = new TypeToken<ResultBean<VehicleShop>>() {
                    }.getType();
                    ResultBean<VehicleShop> bean = GsonUtil.createGson().fromJson(result, type);
                    if (bean != null) {
                        if (bean.getCode() == 200) {
                            // A loaded shop switches later submits and toasts to modify wording.
                            vehicleShop = bean.getResult();
                        } else if (bean.getCode() == 2001) {
                            AccountHelper.removeUser();
                            AccountHelper.removeToken();
                            AccountHelper.setCallBack(loginInterface, context);
                        } else if (bean.getCode() == 2010) {
                            showShortToast(bean.getMessage());
                        }
                    }

                    // fillUI runs after every type-2 reply but returns early while vehicleShop is
                    // null, so a failed lookup leaves a blank form for a new shop.
                    fillUI();
                    break;
                }
            }
        }
    };

    // 校验并提交
    private void doSubmit() {
        // Each required text field is checked in screen order, and the first empty one stops the
        // submit with its own toast.
        if (TextUtils.isEmpty(et_shop_name.getText())) {
            showShortToast("请填写店铺名称");
            return;
        }
        if (TextUtils.isEmpty(et_shop_address.getText())) {
            showShortToast("请填写店铺地址");
            return;
        }
        if (TextUtils.isEmpty(et_shop_phone.getText())) {
            showShortToast("请填写店铺联系电话");
            return;
        }
        if (TextUtils.isEmpty(et_sale_brand.getText())) {
            showShortToast("请填写店铺经营品牌");
            return;
        }
        // deptId is checked last, so a shop loaded without a parent ID cannot be saved until a
        // unit is picked.
        if (deptId == null) {
            showShortToast("请选择管理单位");
            return;
        }


        mProgressDialog = new ProgressDialog(context);
        // The add-or-modify wording follows whether a shop was loaded earlier.
        mProgressDialog.setMessage(vehicleShop == null ? "新增中" : "修改中");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // The arguments go in the order name, phone, brand, address, unit ID and unit name, which
        // differs from the form's order; request type 1 sends the reply to the submit branch.
        HttpRequest.vehicleShopManage(
                String.valueOf(et_shop_name.getText())
                , String.valueOf(et_shop_phone.getText())
                , String.valueOf(et_sale_brand.getText())
                , String.valueOf(et_shop_address.getText())
                , deptId
                , String.valueOf(tv_unit_select.getText())
                , null
                , 1, listener);
    }

    private void fillUI() {
        if (vehicleShop == null)
            return;

        this.et_shop_name.setText(StringUtil.getTrimedString(vehicleShop.getStoreName()));
        this.et_shop_address.setText(StringUtil.getTrimedString(vehicleShop.getStoreAddress()));
        this.et_shop_phone.setText(StringUtil.getTrimedString(vehicleShop.getStorePhone()));
        this.et_sale_brand.setText(StringUtil.getTrimedString(vehicleShop.getBrand()));
        // An empty parent name shows the picker prompt instead of a blank field, while deptId is
        // copied whatever its value.
        this.tv_unit_select.setText(StringUtil.isEmpty(vehicleShop.getParentName()) ? "请选择" : vehicleShop.getParentName());
        this.deptId = vehicleShop.getParentId();
    }

}
