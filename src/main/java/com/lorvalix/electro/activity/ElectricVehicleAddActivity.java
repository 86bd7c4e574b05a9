/*
 * Lets the user register a new electric vehicle or edit an existing one, then sends the form with
 * its photos to the server. The launching intent sets the mode: a non-null id loads the record
 * through the detail request, and fillUI copies it into the fields, the battery labels and four
 * photo grids. Each grid keeps a Media list that the picker and preview screens replace through
 * onActivityResult, while battery numbers live in a label view capped at six. On save, doSubmit
 * checks the fields in a fixed order, turns every selected photo into a file and calls the add or
 * update request. One shared listener routes every server reply by its request code.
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
import com.lorvalix.electro.model.CarColor;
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
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 我的车辆-新增和修改
 */
public class ElectricVehicleAddActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, TextView.OnEditorActionListener, OnLabelClickListener, View.OnFocusChangeListener {
    TextView tv_title;

    /**
     * Form fields found in initView. doSubmit reads the EditTexts and fillUI writes them when
     * editing.
     */
    EditText et_vin;
    EditText et_vehicle_brand;
    TextView tv_color_select;
    EditText et_owner_name;
    EditText et_owner_phone;
    EditText et_owner_id;
    private RecyclerView certificate_view;
    private RecyclerView vehicle_view;
    private RecyclerView invoice_view;
    private RecyclerView vin_view;
    LinearLayout ll_unit;
    TextView tv_unit_select;
    EditText et_address;
    /**
     * These markers are shown only when userType is 1, the same case in which doSubmit also
     * requires a recommended unit.
     */
    TextView tv_ness;
    TextView tv_ness2;

    /**
     * Typed battery number. addBattery moves it into batterys on the add button, on the keyboard
     * Done action or when the field loses focus.
     */
    EditText et_battery_number;
    ImageButton ib_battery_add;

    /**
     * Shows batterys as labels. In delete mode a label click removes the matching entry, and
     * doSubmit reads the final numbers from this view rather than from batterys.
     */
    StackLabel stackLabel;

    /**
     * Hidden VIN photo panel toggled by ib_vin_add, with isShow tracking whether it is currently
     * visible.
     */
    LinearLayout upload_vin_image_ll;
    ImageButton ib_vin_add;

    /**
     * Request codes for the certificate, vehicle, invoice and VIN grids. A grid uses the same code
     * for its picker and its preview screen, so onActivityResult handles both results the same
     * way.
     */
    private final static int REQUEST_CODE_CERTIFICATE_OK = 200;
    private final static int REQUEST_CODE_VEHICLE_OK = 201;
    private final static int REQUEST_CODE_INVOICE_OK = 202;
    private final static int REQUEST_CODE_VIN_OK = 203;

    /**
     * One adapter per grid, each built in createAdapter with the same picture limit as its picker:
     * 2, 4, 6 and 1.
     */
    private MediaShowGridAdapter certificateAdapter;
    private MediaShowGridAdapter vehicleAdapter;
    private MediaShowGridAdapter invoiceAdapter;
    private MediaShowGridAdapter vinAdapter;

    /**
     * Current selection of each grid. It is passed to the picker as the default list, replaced by
     * the returned list and turned into upload files by doSubmit.
     */
    ArrayList<Media> certificatePicSelect = new ArrayList<>();  //车辆登记证书照片
    ArrayList<Media> vehiclePicSelect = new ArrayList<>();      //电动车照片
    ArrayList<Media> invoicePicSelect = new ArrayList<>();      //电动车发票（非必填）
    ArrayList<Media> vinPicSelect = new ArrayList<>();      //VIN照片

    /**
     * At most six battery numbers, in the order they were added; updateBattery pushes them to
     * stackLabel after each change.
     */
    ArrayList<String> batterys = new ArrayList<>();     //电瓶编号

    /**
     * Parallel lists for the unit picker, filled by initRegionData: optionItems1 and areaList have
     * one entry per region, and optionItems2 holds that region's area names at the same index.
     */
    private List<Region> regionList = new ArrayList<>();
    private List<String> optionItems1 = new ArrayList<>();
    private List<List<Area>> areaList = new ArrayList<>();
    private List<List<String>> optionItems2 = new ArrayList<>();

    /**
     * Colours from the colour-list reply. The colour picker is given this same list and indexes
     * into it directly.
     */
    private List<CarColor> colorOptions = new ArrayList<>();

    private final static String INTENT_TYPE = "intent_type";
    private final static String INTENT_ELE_TYPE = "intent_ele_type";
    /**
     * Vehicle id from the intent; null means adding and selects carAdd, any other value means
     * editing and selects carUpdate.
     */
    private String uid = null;
    /**
     * recommendUnit and carColor hold the id and value sent with the form, not the text shown on
     * screen.
     */
    private String recommendUnit = null;
    private String residence = null;
    private String carColor = null;
    private boolean isShow = false;
    /**
     * userType defaults to 2 when the extra is missing, which hides the unit row;
     * electromobileDealType defaults to -1 and is sent as a string with the form.
     */
    private int userType;
    private int electromobileDealType;
    /**
     * Created anew for each submit and dismissed when the submit reply (request code 1) arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Runs after a 2001 response clears the session. A successful login reloads the data unless
     * the record is already loaded (a reload would add its batteries and photos a second time and
     * undo the edits); otherwise the screen closes.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            if (isLogin) {
                if (vehicleDetail == null) initData();
            } else {
                finish();
            }
        }
    };

    /**
     * Builds the launch intent. Pass a null uid to add a vehicle; iEleType becomes
     * electromobileDealType and type becomes userType.
     */
    public static Intent createIntent(Context context, String uid, int iEleType, int type) {
        return new Intent(context, ElectricVehicleAddActivity.class).
                putExtra("INTENT_ID", uid).
                putExtra(INTENT_TYPE, type).
                putExtra(INTENT_ELE_TYPE, iEleType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused field stays above the keyboard instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_electric_vehicle_add, this);
        // Extras are read before initView, which picks the title from uid and hides the unit row
        // from userType.
        this.intent = getIntent();
        this.uid = intent.getStringExtra("INTENT_ID");
        this.userType = intent.getIntExtra(INTENT_TYPE, 2);
        this.electromobileDealType = intent.getIntExtra(INTENT_ELE_TYPE, -1);
        // initView has to run before initData, which changes the visibility of the tv_ness views
        // that initView finds.
        initView();
        initData();
        initEvent();
        createAdapter();
    }


    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        et_vin = findViewById(R.id.et_vin);
        et_vehicle_brand = findViewById(R.id.et_vehicle_brand);
        tv_color_select = findViewById(R.id.tv_color_select);
        et_owner_name = findViewById(R.id.et_owner_name);
        et_owner_phone = findViewById(R.id.et_owner_phone);
        et_owner_id = findViewById(R.id.et_owner_id);
        certificate_view = findViewById(R.id.certificate_view);
        vehicle_view = findViewById(R.id.vehicle_view);
        invoice_view = findViewById(R.id.invoice_view);
        vin_view = findViewById(R.id.vin_view);
        ll_unit = findViewById(R.id.ll_unit);
        tv_unit_select = findViewById(R.id.tv_unit_select);
        et_address = findViewById(R.id.et_address);
        tv_ness = findViewById(R.id.tv_ness);
        tv_ness2 = findViewById(R.id.tv_ness2);
        et_battery_number = findViewById(R.id.et_battery_number);
        ib_battery_add = findViewById(R.id.ib_battery_add);
        stackLabel = findViewById(R.id.sl_battery_labels);
        upload_vin_image_ll = findView(R.id.upload_vin_image_ll);
        ib_vin_add = findViewById(R.id.ib_vin_add);

        if (uid != null) {
            tv_title.setText(R.string.vehicle_edit);
        } else {
            tv_title.setText(R.string.vehicle_add);
        }

        // With userType 2 the unit row is hidden, so no unit can be chosen and doSubmit does not
        // ask for one.
        if (userType == 2) {
            ll_unit.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        AccountHelper.getUserInfo();
        if (uid != null) {  // 编辑
            // Request code 0 routes the reply to the detail branch of listener, which stores
            // vehicleDetail and calls fillUI.
            HttpRequest.getVehicleDetail(uid, 0, listener);
        }

        if (1 == userType) {
            tv_ness.setVisibility(View.VISIBLE);
            tv_ness2.setVisibility(View.VISIBLE);
        }
        // Request code 3 routes the reply to the colour branch of listener, which replaces
        // colorOptions.
        HttpRequest.getcarColorList(3, listener);
    }

    @Override
    public void initEvent() {
        findViewById(R.id.rl_save).setOnClickListener(this);
        tv_color_select.setOnClickListener(this);
        et_battery_number.setOnEditorActionListener(this);
        et_battery_number.setOnFocusChangeListener(this);
        ib_battery_add.setOnClickListener(this);
        ll_unit.setOnClickListener(this);
        ib_vin_add.setOnClickListener(this);
        stackLabel.setOnLabelClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) {
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // When isFastDoubleClick returns true the click is dropped before any branch runs, so a
        // quick second tap cannot submit twice or open a second picker.
        if (isFastDoubleClick()) return;
        switch (v.getId()) {
            case R.id.rl_save:
                doSubmit();
                break;
            case R.id.tv_color_select:
                showColorPicker();
                break;
            case R.id.ib_battery_add: //新增电瓶
                addBattery();
                break;
            case R.id.ll_unit: // 选择单位
                // The unit screen answers through onActivityResult, where a result code of 200
                // with unitName and unitId extras sets the unit.
                UIHelper.showSimpleBackForResult(this, 1, SimpleBackPage.RECOMMEND_UNIT, null);
                break;
            case R.id.ib_vin_add:  //上传VIN码照片
                // Flips the VIN photo panel and keeps isShow in step; fillUI also sets both when a
                // record already has VIN photos.
                if (isShow) {
                    upload_vin_image_ll.setVisibility(View.GONE);
                    isShow = false;
                } else {
                    upload_vin_image_ll.setVisibility(View.VISIBLE);
                    isShow = true;
                }
                break;
        }
    }

    private void addBattery() { //新增电瓶
        // Empty input is ignored. At six entries the number is not stored, yet updateBattery still
        // runs and clears the field, so the typed text is dropped.
        if (!StringUtil.isEmpty(et_battery_number.getText().toString())) {
            if (batterys.size() < 6) {
                batterys.add(et_battery_number.getText().toString());
            }
            updateBattery();
        }
    }


    private void updateBattery() {  //刷新电瓶标签
        // Labels are rebuilt from batterys after every change. The hint then follows the count:
        // six shows the limit, zero hides the labels and blanks the hint, and anything in between
        // invites more; for example, adding a third number shows the can-keep-adding hint.
        stackLabel.setVisibility(View.VISIBLE);
        stackLabel.setLabels(batterys);
        et_battery_number.setText("");
        if (batterys.size() == 6) {
            et_battery_number.setHint("最多添加6个电瓶");
        } else if (batterys.size() == 0) {
            stackLabel.setVisibility(View.GONE);
            et_battery_number.setHint("");
        } else {
            et_battery_number.setHint("可继续添加");
        }
    }

    //添加电瓶
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key commits the typed number the same way as the add button.
        if (actionId == EditorInfo.IME_ACTION_DONE) { // 完成
            addBattery();
            return true; // 返回true，保留软键盘。false，隐藏软键盘
        }
        return false;
    }

    //添加电瓶
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field also commits the typed number, so it is not lost when the user moves
        // to another input.
        if (!hasFocus) {
            addBattery();
        }
    }

    //    关联前台页面视图
    void createAdapter() {
        //车辆证照
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        // Every grid uses five columns. The third adapter argument caps how many pictures a grid
        // holds: two certificate photos here.
        certificate_view.setLayoutManager(gridLayoutManager);
        certificate_view.addItemDecoration(new SpacingDecoration(2, PickerConfig.GridSpace));
        certificate_view.setHasFixedSize(true);
        certificateAdapter = new MediaShowGridAdapter(new ArrayList<>(), this, 2, R.mipmap.ic_add_gray);
        certificate_view.setAdapter(certificateAdapter);
        // onPre opens the preview at the tapped picture and onInsert opens the picker; both report
        // back under REQUEST_CODE_CERTIFICATE_OK.
        certificateAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onPre(int position) {
                Intent intent = new Intent(ElectricVehicleAddActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 2);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, certificatePicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_CERTIFICATE_OK);
            }

            @Override
            public void onInsert(int pos) {
                // Without camera permission it asks first; permission request code 1 lets
                // onRequestPermissionsResult carry on with toPickCertificate.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    toPickCertificate();
                }
            }
        });
        //相关电动车
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 5);
        vehicle_view.setLayoutManager(gridLayoutManager1);
        vehicle_view.addItemDecoration(new SpacingDecoration(4, PickerConfig.GridSpace));
        vehicle_view.setHasFixedSize(true);
        // Up to four vehicle photos.
        vehicleAdapter = new MediaShowGridAdapter(new ArrayList<>(), this, 4, R.mipmap.ic_add_gray);
        vehicle_view.setAdapter(vehicleAdapter);
        vehicleAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onPre(int position) {
                Intent intent = new Intent(ElectricVehicleAddActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 4);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, vehiclePicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_VEHICLE_OK);
            }

            @Override
            public void onInsert(int pos) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Permission request code 2 maps back to toPickVehicle once granted.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    toPickVehicle();
                }
            }
        });
        //车辆维修/摔坏发票
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 5);
        invoice_view.setLayoutManager(gridLayoutManager2);
        invoice_view.addItemDecoration(new SpacingDecoration(6, PickerConfig.GridSpace));
        invoice_view.setHasFixedSize(true);
        // Up to six invoice photos.
        invoiceAdapter = new MediaShowGridAdapter(new ArrayList<>(), this, 6, R.mipmap.ic_add_gray);
        invoice_view.setAdapter(invoiceAdapter);
        invoiceAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onPre(int position) {
                Intent intent = new Intent(ElectricVehicleAddActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 6);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, invoicePicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_INVOICE_OK);
            }

            @Override
            public void onInsert(int pos) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Permission request code 3 maps back to toPickInvoice once granted.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, 3);
                } else {
                    toPickInvoice();
                }
            }
        });

        //VIN照片
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 5);
        vin_view.setLayoutManager(gridLayoutManager3);
        vin_view.addItemDecoration(new SpacingDecoration(6, PickerConfig.GridSpace));
        vin_view.setHasFixedSize(true);
        // A single VIN photo fits in this grid.
        vinAdapter = new MediaShowGridAdapter(new ArrayList<>(), this, 1, R.mipmap.ic_add_gray);
        vin_view.setAdapter(vinAdapter);
        vinAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onPre(int position) {
                Intent intent = new Intent(ElectricVehicleAddActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, vinPicSelect);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                startActivityForResult(intent, REQUEST_CODE_VIN_OK);
            }

            @Override
            public void onInsert(int pos) {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Permission request code 4 maps back to toPickVin once granted.
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.CAMERA}, 4);
                } else {
                    toPickVin();
                }
            }
        });
    }

    //调用拍照，选择证书照
    void toPickCertificate() {
        // The current selection is passed as the default list so the picker starts from it, and
        // the count limit matches the certificate grid's cap of 2.
        Intent intent = new Intent(ElectricVehicleAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 2);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, certificatePicSelect);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 52428800);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);

        startActivityForResult(intent, REQUEST_CODE_CERTIFICATE_OK);
    }

    //调用拍照，选择电动车照
    void toPickVehicle() {
        // Same as toPickCertificate for the vehicle grid, with its cap of 4 and
        // REQUEST_CODE_VEHICLE_OK.
        Intent intent = new Intent(ElectricVehicleAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 4);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, vehiclePicSelect);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 52428800);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);

        startActivityForResult(intent, REQUEST_CODE_VEHICLE_OK);
    }

    //调用拍照，选择电动车发票照
    void toPickInvoice() {
        // Same as toPickCertificate for the invoice grid, with its cap of 6 and
        // REQUEST_CODE_INVOICE_OK.
        Intent intent = new Intent(ElectricVehicleAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 6);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, invoicePicSelect);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 52428800);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);

        startActivityForResult(intent, REQUEST_CODE_INVOICE_OK);
    }

    //调用拍照，选择VIN照片
    void toPickVin() {
        // Same as toPickCertificate for the VIN grid, with its cap of 1 and REQUEST_CODE_VIN_OK.
        Intent intent = new Intent(ElectricVehicleAddActivity.this, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, vinPicSelect);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 52428800);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);

        startActivityForResult(intent, REQUEST_CODE_VIN_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The field takes whatever list came back, even when the result code is not
        // PickerConfig.RESULT_CODE. Only the grid refresh depends on that code.
        if (requestCode == REQUEST_CODE_CERTIFICATE_OK && data != null) {  //证书照
            // The returned list replaces the field rather than being appended to it, so the next
            // picker or preview call starts from exactly this list.
            ArrayList<Media> medias = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            certificatePicSelect = medias;
            if (resultCode == PickerConfig.RESULT_CODE) {
                certificateAdapter.updateAdapter(medias);
            }
        }
        if (requestCode == REQUEST_CODE_VEHICLE_OK && data != null) {  //电动车照
            ArrayList<Media> medias = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            vehiclePicSelect = medias;
            if (resultCode == PickerConfig.RESULT_CODE) {
                vehicleAdapter.updateAdapter(medias);
            }
        }
        if (requestCode == REQUEST_CODE_INVOICE_OK && data != null) {  //电动车发票照
            ArrayList<Media> medias = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            invoicePicSelect = medias;
            if (resultCode == PickerConfig.RESULT_CODE) {
                invoiceAdapter.updateAdapter(medias);
            }
        }
        if (requestCode == REQUEST_CODE_VIN_OK && data != null) {  //VIN照
            ArrayList<Media> medias = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            vinPicSelect = medias;
            if (resultCode == PickerConfig.RESULT_CODE) {
                vinAdapter.updateAdapter(medias);
            }
        }

        //选择推荐单位
        if (resultCode == 200 && data != null) {
            tv_unit_select.setText(data.getStringExtra("unitName"));
            recommendUnit = data.getStringExtra("unitId");
        }
    }

    //提交按钮
    private void doSubmit() {
        // Checks run in a fixed order and stop at the first failure with a toast: ID card, its
        // length, name, phone, VIN, brand, unit and address.
        if (TextUtils.isEmpty(et_owner_id.getText())) {
            showShortToast("请填写车主身份证号");
            return;
        }

        // Only a minimum length of 15 is checked; for example, a 14-character ID is rejected and
        // an 18-character one passes.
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

        // VIN photos are converted before the VIN check because that check counts them: empty VIN
        // text with one VIN photo passes, while empty text with no photo fails.
        File[] vins = new File[vinPicSelect.size()];
        for (int i = 0; i < vinPicSelect.size(); i++) {
            vins[i] = ImageUtils.getSmallImageFile(context, "vin_" + (i + 1), vinPicSelect.get(i).path, 800, 600, true);
        }

        if (TextUtils.isEmpty(et_vin.getText()) && vins.length == 0) {
            showShortToast("请填写车架号或者选择车架号照片");
            return;
        }
        if (TextUtils.isEmpty(et_vehicle_brand.getText())) {
            showShortToast("请填写车辆品牌");
            return;
        }

        // A unit is required only for userType 1, the case in which its row stays visible.
        if (recommendUnit == null && userType == 1) {
            showShortToast("请选择推荐单位");
            return;
        }
        if (TextUtils.isEmpty(et_address.getText())) {
            showShortToast("请填写居住地信息");
            return;
        }
        // Labels are joined with a bare comma, the separator fillUI splits on: ["A1", "B2"] gives
        // "A1,B2". With no labels the result is "".
        String battery = stackLabel != null && stackLabel.getLabels() != null ? TextUtils.join(",", stackLabel.getLabels()) : "";
        // certs, emms and costs are built the same way, with the prefixes cert_, em_ and cost_.
        File[] certs = new File[certificatePicSelect.size()];
        for (int i = 0; i < certificatePicSelect.size(); i++) {
            certs[i] = ImageUtils.getSmallImageFile(context, "cert_" + (i + 1), certificatePicSelect.get(i).path, 800, 600, true);
        }
        File[] emms = new File[vehiclePicSelect.size()];
        for (int i = 0; i < vehiclePicSelect.size(); i++) {
            emms[i] = ImageUtils.getSmallImageFile(context, "em_" + (i + 1), vehiclePicSelect.get(i).path, 800, 600, true);

        }
        File[] costs = new File[invoicePicSelect.size()];
        for (int i = 0; i < invoicePicSelect.size(); i++) {
            costs[i] = ImageUtils.getSmallImageFile(context, "cost_" + (i + 1), invoicePicSelect.get(i).path, 800, 600, true);
        }
        // Outside taps cannot close the dialog; it stays up until listener case 1 dismisses it.
        this.mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(this.uid == null ? "新增中" : "修改中");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // uid chooses between add and update. Both send the same fields and request code 1, so one
        // branch of listener handles either reply.
        if (uid == null) {
            HttpRequest.carAdd(String.valueOf(et_owner_name.getText()),
                    String.valueOf(et_owner_phone.getText()),
                    String.valueOf(et_owner_id.getText()),
                    String.valueOf(et_vin.getText()),
                    carColor,
                    String.valueOf(et_vehicle_brand.getText()),
                    recommendUnit,
                    residence,
                    String.valueOf(et_address.getText()),
                    battery,
                    String.valueOf(electromobileDealType),
                    "1",
                    certs,
                    emms,
                    costs,
                    vins,  //VIN照
                    1, listener);
        } else {
            HttpRequest.carUpdate(uid,
                    String.valueOf(et_owner_name.getText()),
                    String.valueOf(et_owner_phone.getText()),
                    String.valueOf(et_owner_id.getText()),
                    String.valueOf(et_vin.getText()),
                    carColor,
                    String.valueOf(et_vehicle_brand.getText()),
                    recommendUnit,
                    residence,
                    String.valueOf(et_address.getText()),
                    battery,
                    String.valueOf(electromobileDealType),
                    "1",
                    certs,
                    emms,
                    costs,
                    vins,  //VIN照
                    1, listener);
        }
    }

    //给控件赋值
    private void fillUI() {
        // Returns at once when no detail has been stored, because listener calls this after every
        // detail reply, failed ones included.
        if (vehicleDetail == null) {
            return;
        }
        et_owner_id.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerIdCard()));
        et_owner_name.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerName()));
        et_owner_phone.setText(StringUtil.getTrimedString(vehicleDetail.getOwnerPhoneNo()));
        et_vin.setText(StringUtil.getTrimedString(vehicleDetail.getElectromobileVin()));
        et_vehicle_brand.setText(StringUtil.getTrimedString(vehicleDetail.getBrand()));
        // Numbers are split on commas and appended to batterys; for example, "A1,B2" adds two
        // labels. Running this twice for one record would list them twice.
        if (StringUtil.isNotEmpty(vehicleDetail.getBatteryNums(), true)) {
            String[] battery = vehicleDetail.getBatteryNums().split(",");
            batterys.addAll(Arrays.asList(battery));
            updateBattery();
        }

        // Each branch downloads the server thumbnails into its grid; the type codes 1 to 4 mean
        // certificate, vehicle, invoice and VIN. VIN photos also open the VIN panel and set isShow
        // so the toggle button stays in step.
        if (StringUtil.isNotEmpty(vehicleDetail.getVinThumbnail(), true)) {
            String[] mVinFiles = vehicleDetail.getVinThumbnail().split(",");
            updatePicView(mVinFiles, 4);
            upload_vin_image_ll.setVisibility(View.VISIBLE);
            isShow = true;
        }

        if (StringUtil.isNotEmpty(vehicleDetail.getCertThumbnail(), true)) {
            String[] mCertificateFiles = vehicleDetail.getCertThumbnail().split(",");
            updatePicView(mCertificateFiles, 1);
        }
        if (StringUtil.isNotEmpty(vehicleDetail.getElectThumbnail(), true)) {
            String[] mVehicleFiles = vehicleDetail.getElectThumbnail().split(",");
            updatePicView(mVehicleFiles, 2);
        }
        if (StringUtil.isNotEmpty(vehicleDetail.getCostThumbnail(), true)) {
            String[] mInVoiceFiles = vehicleDetail.getCostThumbnail().split(",");
            updatePicView(mInVoiceFiles, 3);
        }
        // The unit and colour labels get display names, while recommendUnit gets the department id
        // and carColor the colour value; doSubmit sends these ids unchanged unless the user picks
        // again.
        tv_unit_select.setText(StringUtil.getTrimedString(vehicleDetail.getRecommendUnit()));
        et_address.setText(StringUtil.getTrimedString(vehicleDetail.getDetailAddress()));

        recommendUnit = vehicleDetail.getDeptId();
        carColor = vehicleDetail.getEleColor();
        tv_color_select.setText(vehicleDetail.getEleColorName());
    }

    /**
     * Downloads each URL to a local file with Glide and wraps it in a Media, so the photos of an
     * edited record go through doSubmit like fresh picks. Each download finishes on its own, so
     * pictures are appended in arrival order, not URL order.
     */
    private void updatePicView(String[] mFiles, int type) {
        for (int i = 0; i < mFiles.length; i++) {
            Glide.with(context).downloadOnly().load(mFiles[i]).into(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    try {
                        // The Media gets the file path, file name, current time, image type, file
                        // size and a random int. An exception while building or adding it is
                        // caught, and that picture is left out.
                        Media media = new Media(resource.getAbsolutePath(), resource.getName(), new Date().getTime(), MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, resource.length(), new Random().nextInt(), null);
                        if (1 == type) {
                            certificatePicSelect.add(media);
                            certificateAdapter.updateAdapter(certificatePicSelect);
                        } else if (2 == type) {
                            vehiclePicSelect.add(media);
                            vehicleAdapter.updateAdapter(vehiclePicSelect);
                        } else if (3 == type) {
                            invoicePicSelect.add(media);
                            invoiceAdapter.updateAdapter(invoicePicSelect);
                        } else if (4 == type) {
                            vinPicSelect.add(media);
                            vinAdapter.updateAdapter(vinPicSelect);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array, as when the request is interrupted, is treated like a refusal.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Request codes 1 to 4 match those set in createAdapter, so the picker for the grid
            // the user tapped opens.
            if (1 == requestCode) {
                toPickCertificate();
            } else if (2 == requestCode) {
                toPickVehicle();
            } else if (3 == requestCode) {
                toPickInvoice();
            } else if (4 == requestCode) {
                toPickVin();
            }
        } else {
            showShortToast("你拒绝了权限申请，无法进行拍照操作哦！");
        }
    }

    //原单位选择器
    private void initRegionData() {
        // Appends rather than resets, so each successful region reply adds its regions again.
        for (Region region : regionList) {
            optionItems1.add(region.getName());
            areaList.add(region.getAreaList());

            List<String> area = new ArrayList<>();
            for (Area item : region.getAreaList()) {
                area.add(item.getName());
            }
            optionItems2.add(area);
        }

    }

    //原单位选择器
    private void showUnitPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // options1 indexes a region and options2 an area within it, matching optionItems1
                // and optionItems2.
                tv_unit_select.setText(areaList.get(options1).get(options2).getName());
                recommendUnit = areaList.get(options1).get(options2).getId();
            }
        }).setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(getResources().getColor(R.color.topbar_bg))
                .setSubmitColor(getResources().getColor(R.color.topbar_bg))
                .build();
        // Only two levels are used: regions and the areas within them.
        pvOptions.setPicker(optionItems1, optionItems2, null);
        pvOptions.show();
    }


    //车辆颜色选择器
    private void showColorPicker() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes colorOptions directly, because the picker was given that same
                // list. Before the colours arrive the list is empty and there is nothing to pick.
                if (colorOptions.isEmpty()) return;
                tv_color_select.setText(colorOptions.get(options1).getDataName());
                carColor = colorOptions.get(options1).getDataValue();
            }
        }).setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(getResources().getColor(R.color.topbar_bg))
                .setSubmitColor(getResources().getColor(R.color.topbar_bg))
                .build();
        pvOptions.setPicker(colorOptions, null, null);
        pvOptions.show();
    }

    /**
     * One listener serves every request of this screen. requestCode is the number passed to
     * HttpRequest: 0 for detail, 1 for submit, 2 for regions and 3 for colours.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestCode, String response, Exception error) {
            switch (requestCode) {
                case 3://获取车辆颜色
                    Type resultType3 = new TypeToken<ResultBean<List<CarColor>>>() {
                    }.getType();
                    ResultBean<List<CarColor>> resultBean3 = GsonUtil.createGson().fromJson(response, resultType3);
                    if (resultBean3 != null && resultBean3.isSuccess()) {
                        // A failed colour reply keeps the old list, which stays empty until a
                        // reply succeeds.
                        colorOptions = resultBean3.getResult();
                    }
                    break;
                case 2://获取社区数据请求
                    Type resultType2 = new TypeToken<ResultBean<List<Region>>>() {
                    }.getType();
                    ResultBean<List<Region>> resultBean2 = GsonUtil.createGson().fromJson(response, resultType2);
                    if (resultBean2 != null && resultBean2.isSuccess()) {
                        regionList = resultBean2.getResult();
                        initRegionData();
                    }
                    break;
                case 1: //新增和修改车辆的提交
                    // The dialog is dismissed before parsing, so it closes whatever the reply
                    // holds.
                    if (mProgressDialog != null) mProgressDialog.dismiss();
                    Type resultType = new TypeToken<ResultBean<String>>() {
                    }.getType();
                    ResultBean<String> result = GsonUtil.createGson().fromJson(response, resultType);

                    if (result != null) {
                        // Code 200 shows which action finished and closes the screen. Every other
                        // code keeps the form open so the user can change it and submit again.
                        if (result.getCode() == 200) {
                            if (ElectricVehicleAddActivity.this.uid == null) {
                                showShortToast("新增成功");
                            } else {
                                showShortToast("修改成功");
                            }
                            finish();
                            break;
                        } else if (result.getCode() == 6002) {  //失车
                            // Codes 6002 and 6003 open a dialog about a stolen vehicle or battery;
                            // its button handler does nothing beyond closing it.
                            new AlertDialog(context, "提示！", "该车辆属于被盗赃物，请妥善处理", false, 0, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositiveBtnClick) {

                                }
                            }).show();
                        } else if (result.getCode() == 6003) {  //被盗电瓶
                            new AlertDialog(context, "提示！", "该电瓶属于被盗赃物，请妥善处理", false, 0, new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isPositiveBtnClick) {

                                }
                            }).show();
                        } else if (result.getCode() == 2001) { //登录超时
                            // Code 2001 clears the stored user and token and registers
                            // loginInterface, which then reloads the data or closes the screen.
                            AccountHelper.removeUser();
                            AccountHelper.removeToken();
                            AccountHelper.setCallBack(loginInterface, context);
                            break;
                        } else if (result.getCode() == 2010) {
                            showShortToast(result.getMessage());
                        } else {
                            Log.e("report error:", StringUtil.trim(result.getMessage()));
                            showShortToast(StringUtil.trim(result.getMessage()));
                        }
                    } else {
                        // A null parse result gets a generic failure toast.
                        showShortToast("提交失败，请稍后重试");
                    }
                    break;
                case 0: //获取车辆详细信息
                    Type resultType1 = new TypeToken<ResultBean<VehicleDetail>>() {
                    }.getType();
                    ResultBean<VehicleDetail> result1 = GsonUtil.createGson().fromJson(response, resultType1);
                    if (result1 != null && result1.isSuccess()) {
                        // Only a successful reply stores the record; a 2001 reply instead starts
                        // the same login handling as the submit branch.
                        vehicleDetail = result1.getResult();
                    } else if (result1 != null && result1.getCode() == 2001) { //登录超时
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        AccountHelper.setCallBack(loginInterface, context);
                    }
                    // fillUI runs after every detail reply and returns early while vehicleDetail
                    // is still null.
                    ElectricVehicleAddActivity.this.fillUI();
                default:
                    break;
            }
        }
    };
    /**
     * Stays null until a detail reply succeeds; fillUI and loginInterface both check it.
     */
    private VehicleDetail vehicleDetail = null;

    @Override
    public void onClick(int whichItem, View view, String label) {
        // Labels are removed only in the label view's delete mode. whichItem is used as an index
        // into batterys, the list that updateBattery hands to setLabels.
        if (stackLabel.isDeleteButton()) {
            batterys.remove(whichItem);
            updateBattery();
        }
    }
}
