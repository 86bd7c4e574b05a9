/*
 * Provides one form for creating or editing a battery record: owner ID, name, phone, brand,
 * battery number, address, recommending unit, up to 3 invoice photos and up to 6 battery photos. A
 * non-null uid puts the screen in edit mode. Edit mode first loads the existing detail, then fills
 * the fields and downloads the stored thumbnails into the same photo lists the pickers write to.
 * On save, doSubmit validates the fields in a fixed order, scales each selected photo into a file
 * and posts everything through HttpRequest. A single response listener dispatches on request type:
 * 0 is the detail load, 1 is the submit and 2 is the region list. Server code 2001 clears the
 * stored account and starts a login whose callback reloads or closes the screen.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.kongzue.stacklabelview.StackLabel;
import com.kongzue.stacklabelview.interfaces.OnLabelClickListener;
import com.linking.mediapicker.PickerAndTakerActivity;
import com.linking.mediapicker.PickerConfig;
import com.linking.mediapicker.PreviewActivity;
import com.linking.mediapicker.adapter.MediaShowGridAdapter;
import com.linking.mediapicker.adapter.SpacingDecoration;
import com.linking.mediapicker.entity.Media;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Area;
import com.lorvalix.electro.model.Region;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.model.VehicleDetail;
import com.lorvalix.electro.ui.AlertDialog;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.ImageUtils;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.UIHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own listener for several interfaces; initEvent registers it as the click
 * listener for the save button, the unit row and the add button.
 */
public class BatteryAddActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, TextView.OnEditorActionListener, OnLabelClickListener, View.OnFocusChangeListener {

    /**
     * This is a result code, not a request code; onActivityResult recognizes the unit page's reply
     * by this value whatever request code started it.
     */
    private static final int RESULT_CODE_UNIT_OK = 200;
    /**
     * The picker and the preview both return through this code, so either one's result replaces
     * the invoice list in the same branch.
     */
    private static final int REQUEST_CODE_INVOICE_OK = 201;
    private static final int REQUEST_CODE_BATTERY_OK = 202;
    private static final String INTENT_TYPE = "intent_type";
    private static final String INTENT_ELE_TYPE = "intent_ele_type";

    TextView tv_title;
    EditText et_vehicle_brand;
    EditText et_battery_number;
    ImageButton ib_battery_add;
    EditText et_owner_name;
    EditText et_owner_phone;
    EditText et_owner_id;
    private RecyclerView battery_invoice_view;
    private RecyclerView battery_view;
    /**
     * Each selected-media list is replaced wholesale by a picker or preview result, and appended
     * to by thumbnail downloads in edit mode. Its size sets how many image files doSubmit uploads.
     */
    ArrayList<Media> batteryInvoicePicSelect = new ArrayList<>();
    ArrayList<Media> batteryPicSelect = new ArrayList<>();
    private MediaShowGridAdapter batteryInvoiceAdapter;
    private MediaShowGridAdapter batteryAdapter;
    StackLabel stackLabel;
    /**
     * Battery numbers shown as labels; addBattery caps the list at 6 entries.
     */
    ArrayList<String> batterys = new ArrayList<>();
    LinearLayout ll_unit;
    TextView tv_unit_select;
    EditText et_address;
    TextView tv_ness2;
    LinearLayout upload_battery_image_ll;
    /**
     * A new dialog is created for every submit and dismissed when the type 1 response arrives.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Filled from a type 2 response and flattened by initRegionData into the index-aligned picker
     * lists below.
     */
    private List<Region> regionList = new ArrayList<Region>();

    private List<String> optionItems1 = new ArrayList<>();
    private List<List<Area>> areaList = new ArrayList<>();
    private List<List<String>> optionItems2 = new ArrayList<>();
    /**
     * Tracks whether the battery photo section is shown; the add button toggles it, and fillUI
     * sets it when the record has battery thumbnails.
     */
    private boolean isShowUploadBatteryImage = false;

    /**
     * Null means add mode; otherwise the id of the record being edited, read from the "INTENT_ID"
     * extra.
     */
    private String uid = null;

    /**
     * eleType travels under INTENT_ELE_TYPE and ends up in electromobileDealType; userType decides
     * whether the unit row is shown and required.
     */
    public static Intent createIntent(Context context, String uid, int eleType, int userType) {
        return new Intent(context, BatteryAddActivity.class).putExtra("INTENT_ID", uid).putExtra(INTENT_TYPE, userType).putExtra(INTENT_ELE_TYPE, eleType);
    }

    private int userType; // 用户类型
    private int electromobileDealType; // 电动车处理方式代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window to keep the focused field visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_battery_add, this);
        intent = getIntent();
        uid = intent.getStringExtra("INTENT_ID");
        // A missing extra gives 2, which hides the unit row and makes the unit optional in
        // doSubmit.
        userType = intent.getIntExtra(INTENT_TYPE, 2);
        // A missing extra gives -1, which doSubmit sends as the string "-1".
        electromobileDealType = intent.getIntExtra(INTENT_ELE_TYPE, -1);
        // Views are bound before initData touches them. The adapters are created at the end of
        // onCreate, and a detail response writes photos into them through fillUI.
        initView();
        initData();
        initEvent();
        createAdapter();
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_vehicle_brand = findViewById(R.id.et_vehicle_brand);
        et_battery_number = findViewById(R.id.et_battery_number);
        ib_battery_add = findViewById(R.id.ib_battery_add);
        et_owner_name = findViewById(R.id.et_owner_name);
        et_owner_phone = findViewById(R.id.et_owner_phone);
        et_owner_id = findViewById(R.id.et_owner_id);
        battery_invoice_view = findViewById(R.id.battery_invoice_view);
        battery_view = findViewById(R.id.battery_view);
        ll_unit = findViewById(R.id.ll_unit);
        tv_unit_select = findViewById(R.id.tv_unit_select);
        et_address = findViewById(R.id.et_address);
        tv_ness2 = findViewById(R.id.tv_ness2);
        upload_battery_image_ll = findView(R.id.upload_battery_image_ll);
        // The title depends only on whether a record id was passed in.
        if (uid != null) {
            tv_title.setText(R.string.battery_edit);
        } else {
            tv_title.setText(R.string.battery_add);
        }

        // Only type 2 hides the unit row; type 1 later requires a unit to be chosen.
        if (userType == 2) {
            ll_unit.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        AccountHelper.getUserInfo();

        if (uid != null) {
            // Request type 0, so the reply is handled by case 0 of the listener, which fills the
            // form.
            HttpRequest.getVehicleDetail(uid, 0, listener);
        }

        if (1 == userType) {
            tv_ness2.setVisibility(View.VISIBLE);
        }

        // The hint matches the rule in doSubmit that a missing battery number must be covered by
        // at least one battery photo.
        et_battery_number.setHint("如无法提供请上传图片");
    }

    @Override
    public void initEvent() {
        findViewById(R.id.rl_save).setOnClickListener(this);
        ll_unit.setOnClickListener(this);
        ib_battery_add.setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right drag closes the screen.
        if (rightToLeft) return;
        finish();
    }

    @Override
    public void onClick(View v) {
        // A second tap arriving too soon is dropped, so one tap cannot submit twice.
        if (isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.ib_battery_add) {
            if (isShowUploadBatteryImage) {
                upload_battery_image_ll.setVisibility(View.GONE);
                isShowUploadBatteryImage = false;
            } else {
                upload_battery_image_ll.setVisibility(View.VISIBLE);
                isShowUploadBatteryImage = true;
            }

        } else if (i == R.id.rl_save) {
            doSubmit();

        } else if (i == R.id.ll_unit) {
            // Opens the unit selection page with request code 1; its reply is matched by
            // RESULT_CODE_UNIT_OK in onActivityResult.
            UIHelper.showSimpleBackForResult(BatteryAddActivity.this, 1, SimpleBackPage.RECOMMEND_UNIT, null);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The Done key turns the typed number into a label; other editor actions fall through to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addBattery();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            addBattery();
        }
    }

    private void addBattery() {
        // Blank input is ignored. At 6 labels the text is still cleared by updateBattery without
        // being added, so a seventh number is discarded.
        if (StringUtil.isEmpty(et_battery_number.getText().toString())) return;
        if (batterys.size() < 6) {
            batterys.add(et_battery_number.getText().toString());
        }
        updateBattery();
    }

    private void updateBattery() {
        stackLabel.setVisibility(View.VISIBLE);
        stackLabel.setLabels(batterys);
        et_battery_number.setText("");
        // The hint reflects the count: 6 shows the limit, 0 hides the label view and clears the
        // hint, anything else invites more.
        if (batterys.size() == 6) {
            et_battery_number.setHint("最多添加6个电瓶");
        } else if (batterys.size() == 0) {
            stackLabel.setVisibility(View.GONE);
            et_battery_number.setHint("");
        } else {
            et_battery_number.setHint("可继续添加");
        }
    }

    @Override
    public void onClick(int position, View v, String label) {
        // A label is removed only while the label view is in delete mode; taps at other times do
        // nothing.
        if (stackLabel.isDeleteButton()) {
            batterys.remove(position);
            updateBattery();
        }
    }

    void createAdapter() {
        //发票
        GridLayoutManager gridLayout = new GridLayoutManager(this, 5);
        battery_invoice_view.setLayoutManager(gridLayout);
        battery_invoice_view.addItemDecoration(new SpacingDecoration(4, PickerConfig.GridSpace));
        battery_invoice_view.setHasFixedSize(true);
        batteryInvoiceAdapter = new MediaShowGridAdapter(new ArrayList<Media>(), this, 3, R.mipmap.ic_add_gray);
        battery_invoice_view.setAdapter(batteryInvoiceAdapter);
        batteryInvoiceAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onInsert(int position) {
                // Without camera permission, the request uses code 2, and
                // onRequestPermissionsResult opens the invoice picker once it is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA},
                            2);
                } else {
                    toPickInvoice();
                }
            }

            @Override
            public void onPre(int position) {
                Intent intent = new Intent(BatteryAddActivity.this, PreviewActivity.class);
                // The preview receives the current list and the tapped index; its result comes
                // back under the invoice request code, so changes made in preview replace the
                // list.
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 3);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, batteryInvoicePicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_INVOICE_OK);
            }
        });

        //电瓶照
        GridLayoutManager batteryGridLayout = new GridLayoutManager(this, 5);
        battery_view.setLayoutManager(batteryGridLayout);
        battery_view.addItemDecoration(new SpacingDecoration(6, PickerConfig.GridSpace));
        battery_view.setHasFixedSize(true);
        // The battery photo grid allows up to 6 items, matching MAX_SELECT_COUNT in its picker and
        // preview.
        batteryAdapter = new MediaShowGridAdapter(new ArrayList<Media>(), this, 6, R.mipmap.ic_add_gray);
        battery_view.setAdapter(batteryAdapter);
        batteryAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onInsert(int position) {
                // Code 3 routes a granted permission to toPickBattery.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA},
                            3);
                } else {
                    toPickBattery();
                }

            }

            @Override
            public void onPre(int position) {
                Intent intent = new Intent(BatteryAddActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 6);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, batteryPicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_BATTERY_OK);
            }
        });
    }

    void toPickInvoice() {
        Intent intent = new Intent(BatteryAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 3);
        // The current selection is passed so the picker opens with it preselected; its result then
        // replaces the whole list.
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, batteryInvoicePicSelect);
        // Size cap of 1024 * 1024 * 50 = 52,428,800 bytes.
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 1024 * 1024 * 50);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        startActivityForResult(intent, REQUEST_CODE_INVOICE_OK);
    }

    void toPickBattery() {
        Intent intent = new Intent(BatteryAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 6);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, batteryPicSelect);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 1024 * 1024 * 50);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        startActivityForResult(intent, REQUEST_CODE_BATTERY_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picker branch needs its own request code plus a non-null intent, while the unit
        // branch further down checks only the result code.
        if (requestCode == REQUEST_CODE_INVOICE_OK && data != null) {
            // The list is replaced whenever data comes back, but the grid refreshes only for result
            // code PickerConfig.RESULT_CODE. Any other code leaves the grid showing the old list.
            batteryInvoicePicSelect = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (resultCode == PickerConfig.RESULT_CODE) {
                batteryInvoiceAdapter.updateAdapter(batteryInvoicePicSelect);
            }
        }

        if (requestCode == REQUEST_CODE_BATTERY_OK && data != null) {
            batteryPicSelect = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (resultCode == PickerConfig.RESULT_CODE) {
                batteryAdapter.updateAdapter(batteryPicSelect);
            }
        }

        if (resultCode == RESULT_CODE_UNIT_OK && data != null) {
            tv_unit_select.setText(data.getStringExtra("unitName"));
            // The unit id is kept for doSubmit; the label shows the name.
            recommendUnit = data.getStringExtra("unitId");
        }
    }

    // 提交服务器处理
    private void doSubmit() {

        // Checks stop at the first failure with a toast, in this order: ID present, ID length,
        // name, phone, brand, unit, address, battery number or photo.
        if (TextUtils.isEmpty(et_owner_id.getText())) {
            showShortToast("请填写车主身份证号");
            return;
        }

        // Only a lower bound is checked: 14 characters are rejected, while 15 or 18 pass, and so
        // do longer values.
        if (et_owner_id.getText().length() < 15) {
            showShortToast("请填写正确的身份证号码");
            return;
        }

        if (TextUtils.isEmpty(et_owner_name.getText())) {
            showShortToast("请填写车主姓名");
            return;
        }

        if (TextUtils.isEmpty(et_owner_phone.getText())) {
            showShortToast("请填写车主电话");
            return;
        }

        if (TextUtils.isEmpty(et_vehicle_brand.getText())) {
            showShortToast("请填写电瓶品牌");
            return;
        }

        // The unit is mandatory only for userType 1; other types may submit with no unit.
        if (recommendUnit == null && userType == 1) {
            showShortToast("请选择推荐单位");
            return;
        }

        if (TextUtils.isEmpty(et_address.getText())) {
            showShortToast("请填写居住地信息");
            return;
        }

        // 未填写电瓶号时必须上传电瓶照片
        if (TextUtils.isEmpty(et_battery_number.getText()) && batteryPicSelect.size() == 0) {
            showShortToast("请选择上传电瓶照片");
            return;
        }

        // 电车发票图片
        File[] costImgFiles = new File[batteryInvoicePicSelect.size()];

        // 电瓶照片
        File[] batImgFiles = new File[batteryPicSelect.size()];

        for (int i = 0; i < batteryInvoicePicSelect.size(); i++) {
            // Each selected image is turned into a scaled file named cost_1, cost_2 and so on,
            // keeping the selection order.
            costImgFiles[i] = ImageUtils.getSmallImageFile(context, "cost_" + (i + 1), batteryInvoicePicSelect.get(i).path, 800, 600, true);
        }

        for (int i = 0; i < batteryPicSelect.size(); i++) {
            batImgFiles[i] = ImageUtils.getSmallImageFile(context, "bat_" + (i + 1), batteryPicSelect.get(i).path, 800, 600, true);
        }

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(uid == null ? "新增中" : "修改中");
        // The dialog cannot be dismissed by touching outside it; it closes only in the type 1
        // response handler.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Add and update send the same field set, with update taking uid first. Empty strings and
        // empty File arrays fill slots this screen does not collect. Request type 1 routes the
        // reply to case 1.
        if (uid == null) {
            // 新增车辆信息
            HttpRequest.vehicleAdd(String.valueOf(et_owner_name.getText()),
                    String.valueOf(et_owner_phone.getText()),
                    String.valueOf(et_owner_id.getText()), "", String.valueOf(et_battery_number.getText()), String.valueOf(et_vehicle_brand.getText()),
                    recommendUnit, residence, String.valueOf(et_address.getText()), "", String.valueOf(electromobileDealType), "2", new File[0], new File[0], batImgFiles, costImgFiles,
                    1, this.listener);
        } else {
            // 修改车辆信息
            HttpRequest.vehicleUpdate(
                    uid,
                    String.valueOf(et_owner_name.getText()),
                    String.valueOf(et_owner_phone.getText()),
                    String.valueOf(et_owner_id.getText()), "", String.valueOf(et_battery_number.getText()),
                    String.valueOf(et_vehicle_brand.getText()),
                    recommendUnit, residence, String.valueOf(et_address.getText()), "", String.valueOf(electromobileDealType), "2", new File[0], new File[0], batImgFiles, costImgFiles,
                    1, this.listener);
        }
    }

    /**
     * Set only by a successful detail load; the login callback uses null to decide whether the
     * detail still has to be fetched.
     */
    private VehicleDetail vehicleDetail = null;

    /**
     * Dispatches on the request type passed to HttpRequest: 0 detail, 1 submit, 2 regions, any
     * other ignored.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestType, String json, Exception e) {
            switch (requestType) {
                case 0: {
                    Type type = new TypeToken<ResultBean<VehicleDetail>>() {
                    }.getType();
                    ResultBean<VehicleDetail> result = GsonUtil.createGson().fromJson(json, type);
                    // On success the detail is stored. Code 2001 clears the stored user and token
                    // and starts a login that reports back to loginInterface.
                    if (result != null && result.isSuccess()) {
                        vehicleDetail = result.getResult();
                    } else if (result != null && result.getCode() == 2001) {
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        AccountHelper.setCallBack(loginInterface, context);
                    }
                    // Called on every outcome; fillUI returns at once when no detail has been
                    // stored.
                    fillUI();
                }
                break;
                case 1: {
                    // The dialog is closed before parsing, so every response, including an
                    // unparseable one, releases the screen.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Type type = new TypeToken<ResultBean<String>>() {
                    }.getType();
                    ResultBean<String> result = GsonUtil.createGson().fromJson(json, type);
                    if (result != null) {
                        // Only code 200 counts as success here; it shows the add or edit toast and
                        // closes the screen.
                        if (result.getCode() == 200) {
                            if (uid == null) {
                                showShortToast("新增成功");
                            } else {
                                showShortToast("修改成功");
                            }
                            BatteryAddActivity.this.finish();
                        } else if (result.getCode() == 6002) {
                            AlertDialog dialog = new AlertDialog(context, "提示！", "该车辆属于被盗赃物，请妥善处理", false, 0, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int which, boolean isChecked) {
                                }
                            });
                            dialog.show();
                        } else if (result.getCode() == 6003) {
                            AlertDialog dialog = new AlertDialog(context, "提示！", "该电瓶属于被盗赃物，请妥善处理", false, 0, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int which, boolean isChecked) {
                                }
                            });
                            dialog.show();
                        } else if (result.getCode() == 2001) {
                            AccountHelper.removeUser();
                            AccountHelper.removeToken();
                            AccountHelper.setCallBack(loginInterface, context);
                        } else if (result.getCode() == 2010) {
                            showShortToast(result.getMessage());
                        } else {
                            Log.e("report error:", StringUtil.trim(result.getMessage()));
                            showShortToast(StringUtil.trim(result.getMessage()));
                        }

                    } else {
                        // A null parse result, for example from an empty body, gets the generic
                        // retry message.
                        showShortToast("提交失败，请稍后重试");
                    }
                }
                break;
                case 2: {
                    Type type = new TypeToken<ResultBean<List<Region>>>() {
                    }.getType();
                    // A successful region list replaces regionList and is then appended into the
                    // picker option lists.
                    ResultBean<List<Region>> result = GsonUtil.createGson().fromJson(json, type);
                    if (result != null && result.isSuccess()) {
                        regionList = result.getResult();
                        initRegionData();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    // 用户登录回调
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            // A failed or cancelled login closes the screen rather than leaving it without a
            // session. A record already loaded is not loaded again, which would add its photos a
            // second time and undo the edits.
            if (isLogin) {
                if (vehicleDetail == null) initData();
            } else {
                finish();
            }
        }
    };

    private void fillUI() {
        // Nothing loaded means the form keeps whatever it already shows.
        if (vehicleDetail == null) return;
        et_owner_id.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerIdCard()));
        et_owner_name.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerName()));
        et_owner_phone.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerPhoneNo()));
        et_vehicle_brand.setText(StringUtil.getTrimedString(vehicleDetail.getBrand()));
        // The stored number goes into the text field as one string, not into the label list.
        if (vehicleDetail.getBatteryNums() != null) {
            et_battery_number.setText(vehicleDetail.getBatteryNums());
        }
        // 购车发票图片和电瓶照片
        if (vehicleDetail.getCostThumbnail() != null) {
            // Thumbnails are a comma-separated string, for example "a.jpg,b.jpg" becomes two
            // downloads. Type 2 targets the invoice list and type 3 the battery list.
            updatePicView(vehicleDetail.getCostThumbnail().split(","), 2);
        }

        if (vehicleDetail.getBatThumbnail() != null) {
            updatePicView(vehicleDetail.getBatThumbnail().split(","), 3);
            // Stored battery photos make the photo section visible, and the toggle flag is set to
            // match so the next tap hides it.
            upload_battery_image_ll.setVisibility(View.VISIBLE);
            isShowUploadBatteryImage = true;
        }

        tv_unit_select.setText(StringUtil.getTrimedString(vehicleDetail.getRecommendUnit()));
        et_address.setText(StringUtil.getTrimedString(vehicleDetail.getDetailAddress()));
        // The unit id comes from deptId, so an edit can be saved without picking the unit again.
        recommendUnit = vehicleDetail.getDeptId();

    }

    /**
     * Each URL is downloaded to a file by Glide and appended when ready, so the list order follows
     * download completion rather than string order.
     */
    private void updatePicView(String[] picSelect, int type) {
        for (int i = 0; i < picSelect.length; i++) {
            Glide.with(context).downloadOnly().load(picSelect[i]).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    try {
                        // The Media gets the current time and a random id; any exception while
                        // building or adding it is swallowed, which skips that picture.
                        Media media = new Media(resource.getAbsolutePath(), resource.getName(), new Date().getTime(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, resource.length(), new Random().nextInt(), null);
                        if (2 == type) {
                            batteryInvoicePicSelect.add(media);
                            batteryInvoiceAdapter.updateAdapter(batteryInvoicePicSelect);
                        } else if (3 == type) {
                            batteryPicSelect.add(media);
                            batteryAdapter.updateAdapter(batteryPicSelect);
                        }

                    } catch (Exception e) {
                    }
                }
            });
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is interrupted, is treated as a denial and
        // shows the toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (2 == requestCode) {
                toPickInvoice();
            } else if (3 == requestCode) {
                toPickBattery();
            }
        } else {
            showShortToast("你拒绝了权限申请，无法进行拍照操作哦！");
        }
    }

    private String recommendUnit = null;
    private String residence = null;

    /**
     * Appends rather than replaces, keeping three lists index-aligned: region i's name is at
     * optionItems1[i], its areas at areaList[i], and their names at optionItems2[i].
     */
    private void initRegionData() {
        for (Region region : regionList) {
            optionItems1.add(region.getName());
            areaList.add(region.getAreaList());
            List<String> options2 = new ArrayList<>();
            for (Area area : region.getAreaList()) {
                options2.add(area.getName());
            }
            optionItems2.add(options2);
        }
    }

    /**
     * 获取推荐单位的选择对话框
     */
    private void showUnitPicker() {
        // options1 indexes the region and option2 the area inside it. Both are looked up in
        // areaList to set the shown name and the unit id.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_unit_select.setText(areaList.get(options1).get(option2).getName());
                recommendUnit = areaList.get(options1).get(option2).getId();
            }
        }).setCancelText("取消").setSubmitText("确定")
                .setCancelColor(getResources().getColor(R.color.topbar_bg))
                .setSubmitColor(getResources().getColor(R.color.topbar_bg)).build();

        // The null third list limits the picker to two linked columns.
        pvOptions.setPicker(optionItems1, optionItems2, null);
        pvOptions.show();
    }

}
