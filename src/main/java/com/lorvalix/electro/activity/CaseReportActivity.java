/*
 * Lets the user write a report on a case, attach up to five images or videos, pick a reporting
 * unit and upload it all. onCreate reads the case id and title that createIntent put in the intent
 * and closes early if either is missing; otherwise it binds views, shows the title, wires
 * listeners and builds the media grid. Picker and preview results come back through
 * onActivityResult and replace select, and a unit result sets deptId. doSubmit checks the text and
 * unit, turns select into files and calls HttpRequest.clueReport with tag 1. Upload progress goes
 * through mHandler to the dialog, and listener handles the reply.
 */
package com.lorvalix.electro.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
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
import com.lorvalix.electro.interfaces.UploadProgressListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.ImageUtils;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.UIHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CaseReportActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, MediaShowGridAdapter.UpdateFileSizeListener {

    private RecyclerView recyclerView;
    private TextView mCaseTitle;
    private EditText mReportInfo;
    private TextView mInputedStr;
    private TextView tv_unit_select;
    /**
     * Null while the input is empty; the text watcher keeps it in step, and doSubmit overwrites it
     * with the full text just before upload.
     */
    private String reportInfo = null;
    private ProgressDialog mProgressDialog;
    private MediaShowGridAdapter gridAdapter;
    /**
     * Current media selection: handed to the picker as its default list and to preview as the raw
     * list, then walked by doSubmit to build the upload files; onActivityResult replaces it as a
     * whole.
     */
    ArrayList<Media> select = new ArrayList<>();
    private String caseId = null;
    private String caseTitle = null;
    /**
     * Id of the chosen reporting unit; it stays null until a unit result arrives, and while it is
     * null doSubmit refuses to send.
     */
    private String deptId;


    /**
     * Both extras are required, because onCreate closes with an error if INTENT_ID or INTENT_TITLE
     * is absent.
     */
    public static Intent createIntent(Context ctx, String id, String title) {
        return new Intent(ctx, CaseReportActivity.class).putExtra("INTENT_ID", id).putExtra("INTENT_TITLE", title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, so the keyboard does not squeeze the grid and
        // input layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_case_report, this);
        intent = getIntent();
        caseId = intent.getStringExtra("INTENT_ID");
        caseTitle = intent.getStringExtra("INTENT_TITLE");
        // The return after finishWithError skips all setup, so no views or listeners are bound for
        // a record without an id or a title.
        if (caseId == null ||caseTitle == null) {
            finishWithError("记录不存在！");
            return;
        }
        initView();
        initData();
        initEvent();
        createAdapter();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        mCaseTitle = findViewById(R.id.tv_case_title);
        mReportInfo = findViewById(R.id.et_report_input);
        mInputedStr = findViewById(R.id.tv_inputed);
        tv_unit_select = findViewById(R.id.tv_unit_select);
    }

    @Override
    public void initData() {
        mCaseTitle.setText(caseTitle);
    }

    @Override
    public void initEvent() {
        findView(R.id.btn_submit).setOnClickListener(this);
        findView(R.id.ll_unit).setOnClickListener(this);
        mReportInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = s.length();
                // Shows the typed count against 80, e.g. 12 characters gives 12/80; an empty field
                // gives 0/80 and clears reportInfo to null.
                mInputedStr.setText(num == 0 ? "0/80" : num + "/80");
                reportInfo = num == 0 ? null : s.toString();
            }
        });
    }

    @Override
    public void onDragBottom(boolean rightToLeft) {
        // Only a left-to-right bottom drag closes the page; a right-to-left drag is ignored.
        if (rightToLeft) return;
        finish();
    }

    /**
     * 文件大小更新回调，此处不处理
     */
    @Override
    public void delete(double fileSize) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                doSubmit();
                break;
            case R.id.ll_unit:
                //选单位
                UIHelper.showSimpleBackForResult(this, 1, SimpleBackPage.RECOMMEND_UNIT, null);
                break;
        }
    }

    void createAdapter() {
        // Five columns; the same 5 is passed to the adapter and to preview as the maximum
        // selection count.
        int num = 5;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, num);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(num, PickerConfig.GridSpace));
        recyclerView.setHasFixedSize(true);
        ArrayList<Media> select = new ArrayList<>();
        gridAdapter = new MediaShowGridAdapter(select, this, num, R.mipmap.ic_add_gray);
        recyclerView.setAdapter(gridAdapter);
        // onInsert opens the picker when the add cell is tapped, and onPre opens preview at the
        // tapped position.
        gridAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onInsert(int position) {
                toPickMedias();
            }

            @Override
            public void onPre(int position) {
                Intent intent = new Intent(CaseReportActivity.this, PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, num);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, CaseReportActivity.this.select);
                intent.putExtra(PickerConfig.PRE_IMG_NUM, position);
                // Preview shares request code 200 with the picker, so a RESULT_CODE reply from
                // either one replaces select in the same way.
                startActivityForResult(intent, 200);
            }
        });
    }

    void toPickMedias() {
        Intent intent1 = new Intent(this, PickerAndTakerActivity.class);
        int num = 5;
        intent1.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO);
        // Picker limits: images or videos, a maximum video time of 10, at most 5 items, and a size
        // cap of 50 * 1024 * 1024 = 52428800 bytes.
        intent1.putExtra(PickerConfig.MAX_VIDEO_TIME, 10);
        intent1.putExtra(PickerConfig.MAX_SELECT_COUNT, num);
        // Passing the current selection keeps already chosen items marked when the picker reopens.
        intent1.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, select);
        intent1.putExtra(PickerConfig.MAX_SELECT_SIZE, 50 * 1024 * 1024);
        startActivityForResult(intent1, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection field and the grid change together, only when resultCode is
        // PickerConfig.RESULT_CODE.
        if (requestCode == 200 && data != null) {
            if (resultCode == PickerConfig.RESULT_CODE) {
                select = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                gridAdapter.updateAdapter(select);
            }
        }
        // The unit reply is matched on resultCode 200 alone, so any result with that code and data
        // sets the unit name and deptId.
        if (resultCode == 200 && data != null) {
            //选单位
            tv_unit_select.setText(data.getStringExtra("unitName"));
            deptId = data.getStringExtra("unitId");
        }
    }


    private void doSubmit() {
        // Text is checked before the unit, so only the first missing field is reported per tap.
        if (TextUtils.isEmpty(mReportInfo.getText())) {
            showShortToast("请填写上报信息");
            return;
        }

        if (deptId == null) {
            showShortToast("请填选择上报单位");
            return;
        }

        // The dialog cannot be dismissed by touching outside it; listener dismisses it when the
        // tag 1 reply arrives.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在上报");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        reportInfo = mReportInfo.getText().toString();
        // The array has one slot per selected item, so an empty selection uploads an empty file
        // array.
        File[] files = new File[select.size()];
        for (int i = 0; i < select.size(); i++) {
            // Items with mediaType MEDIA_TYPE_VIDEO are sent as the original file; all others go
            // through getSmallImageFile with 800 and 600 before upload.
            if (select.get(i).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                files[i] = new File(select.get(i).path);
            } else {
                files[i] = ImageUtils.getSmallImageFile(context, null, select.get(i).path, 800, 600, true);
            }
        }
        // Tag 1 routes the reply to the tag 1 branch of listener; the unit name is read back from
        // the label that the unit result filled.
        HttpRequest.clueReport(1, reportInfo, caseId, null, null, null, null, null, null, deptId, tv_unit_select.getText().toString(), files, 1, listener, new UploadProgressListener() {
            @Override
            public void multiFileProgress(long totalSize, long uploadSize) {
                Message msg = mHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putLong("totalSize", totalSize);
                bundle.putLong("uploadSize", uploadSize);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int tag, String data, Exception error) {
            // The dialog is dismissed before parsing, so it closes on every tag 1 reply, including
            // failures.
            if (tag == 1) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                Type type = new TypeToken<ResultBean<UserInfo>>() {
                }.getType();
                ResultBean<UserInfo> bean = GsonUtil.createGson().fromJson(data, type);

                if (bean != null) {
                    // Code 200 counts as success: the cached user's file size limit is refreshed
                    // from the result and saved, then the page closes. Code 2001 clears the stored
                    // user and token and starts login through loginInterface.
                    if (bean.getCode() == 200) {
                        //更新全局变量中的用户信息
                        UserInfo userInfo = AccountHelper.getUserInfo();
                        if (bean.getResult() != null) {
                            userInfo.setFileSizeLimit(StringUtil.trim(bean.getResult().getFileSizeLimit()));
                            AccountHelper.saveUser(userInfo, bean.getCode());
                        }
                        showShortToast("上报成功");
                        finish();
                    } else if (bean.getCode() == 2001) {
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        AccountHelper.setCallBack(loginInterface, context);
                    } else {
                        Log.e("report error:", StringUtil.trim(bean.getMessage()));
                        showShortToast("上报失败，请稍后重试");
                    }
                } else {
                    showShortToast("上报失败，请稍后重试");
                }
            }
        }
    };

    /**
     * After a forced re-login, initData only sets the title again, so the report is not resent
     * until the user submits again.
     */
    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            if (isLogin) {
                initData();
            } else {
                //不登录时关闭页面
                finish();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, shown as 正在上报25%.
                long percent = bundle.getLong("uploadSize") * 100 / bundle.getLong("totalSize");
                mProgressDialog.setMessage("正在上报" + percent + "%");
            }
        }
    };
}
