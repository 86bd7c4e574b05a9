/*
 * Runs the clue-report screen: a text box with a character counter, a grid of picked images or
 * videos, a reporting unit chosen on another page, and a truth-agreement toggle. onCreateView
 * wires everything up, and initView has to come first because initEvent and createAdapter use the
 * fields it sets. Results from the media picker, the preview and the unit page come back through
 * onActivityResult and update the shared `select` list and `deptId`. doSubmit checks the input,
 * compresses images and uploads through HttpRequest.clueReport. Upload progress goes through
 * mHandler to the dialog, and `listener` handles the server reply.
 */
package com.lorvalix.electro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lorvalix.electro.base.BaseFragment;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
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

/**
 * 线索上报
 */
public class ReportFragment extends BaseFragment implements View.OnClickListener, MediaShowGridAdapter.UpdateFileSizeListener{
    /**
     * Kept in step with the text box by the watcher and set to null when the box is empty;
     * doSubmit reads the EditText again before sending anyway.
     */
    private String reportInfo = null;//上报信息内容
    private EditText mReportInfo;
    private TextView mInputedStr;
    private ProgressDialog mProgressDialog;
    private Button mProtocol;

    private RecyclerView recyclerView;
    private MediaShowGridAdapter gridAdapter;
    private TextView tv_unit_select;
    /**
     * Stays null until the unit page returns a result; doSubmit refuses to send while it is null,
     * and clearUI sets it back to null.
     */
    private String deptId;//违法线索举报单位id

    /**
     * The current media selection, shared by the picker and preview intents, the grid and the
     * upload. It is replaced as a whole, not merged, when the picker returns.
     */
    ArrayList<Media> select = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.activity_report);
        // initView must run before initEvent and createAdapter, which call methods on the views it
        // stores.
        initView();
        initData();
        initEvent();
        createAdapter();
        return view;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        mReportInfo = findViewById(R.id.et_report_input);
        mInputedStr = findViewById(R.id.tv_inputed);
        mProtocol = findViewById(R.id.rb_agree_protocol);
        tv_unit_select = findViewById(R.id.tv_unit_select);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
        findView(R.id.btn_submit).setOnClickListener(this);
        mReportInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label is built from the current length, so 12 typed characters show "12/80".
                int count = s.length();
                if (count == 0) {
                    mInputedStr.setText("0/80");
                    reportInfo = null;
                } else {
                    mInputedStr.setText(count + "/80");
                    reportInfo = s.toString();
                }
            }
        });
        // The agreement toggle starts out activated, and doSubmit needs it activated.
        mProtocol.setActivated(true);
        findView(R.id.rl_protocol_btn).setOnClickListener(this);
        findView(R.id.iv_report).setOnClickListener(this);
        findView(R.id.ll_report_unit).setOnClickListener(this);
    }

    @Override
    public void delete(double uploadedFileSize) {

    }

    @Override
    public void onClick(View view) {
        // Stops early when the base class reports a fast double click, so quick repeated taps are
        // ignored.
        if (isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_submit:
                // Without a stored token the login page opens and the report is not sent.
                if (AccountHelper.getTokenStorage() == null){
                    AccountHelper.toLogin(context,true);
                    return;
                }
                doSubmit();
                break;
            case R.id.rl_protocol_btn:
                if (mProtocol.isActivated()) {
                    mProtocol.setActivated(false);
                } else {
                    mProtocol.setActivated(true);
                }
                break;
            case R.id.iv_report:
                UIHelper.showSimpleBack(context, SimpleBackPage.CLUE_COLLECT);
                break;
            case R.id.ll_report_unit:
                // The unit page uses request code 1, but onActivityResult recognizes its reply by
                // result code 200.
                UIHelper.showSimpleBackForResult(this,1,SimpleBackPage.RECOMMEND_UNIT,null);
                break;
        }
    }

    void createAdapter(){
        //用grid布局来展示数据
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new SpacingDecoration(5, PickerConfig.GridSpace));
        recyclerView.setHasFixedSize(true);
        ArrayList<Media> pathList = new ArrayList<>();
        // The grid starts empty, with a gray add icon as the slot for inserting media.
        gridAdapter = new MediaShowGridAdapter(pathList,context,5, R.mipmap.ic_add_gray);
        recyclerView.setAdapter(gridAdapter);

        gridAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onPre(int pos) {
                //进入大图片查看模式
                Intent intent = new Intent(context, PreviewActivity.class);
                // Preview opens at the tapped position with the current selection and returns
                // under request code 200, the same code the picker uses, so one branch of
                // onActivityResult handles both.
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 5);
                intent.putExtra(PickerConfig.PRE_RAW_LIST, select);
                intent.putExtra(PickerConfig.PRE_IMG_NUM,pos);
                startActivityForResult(intent, 200);
            }

            @Override
            public void onInsert(int pos) {
                //需要相机权限才能进入多媒体选择
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                }else {
                    toPickMedias();
                }
            }
        });
    }

    void toPickMedias(){
        Intent intent = new Intent(context, PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_VIDEO_TIME, 10);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 5);
        // Passing the current selection lets items picked earlier show as already selected.
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, select);
        // 50 × 1024 × 1024 = 52,428,800 bytes.
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 50 * 1024 * 1024);//单位byte
        startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //多媒体选择结果
        if (requestCode == 200 && data != null) {
            // The picked list and the grid change together, only when the picker reports
            // PickerConfig.RESULT_CODE.
            if (resultCode == PickerConfig.RESULT_CODE) {
                select = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                gridAdapter.updateAdapter(select);
            }
        }
        //上报单位选择结果
        if (resultCode == 200 && data != null) {
            tv_unit_select.setText(data.getStringExtra("unitName"));
            deptId = data.getStringExtra("unitId");
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle data = msg.getData();
                long totalSize = data.getLong("totalSize");
                long uploadSize = data.getLong("uploadSize");
                // Multiplying before dividing keeps whole percentages in long arithmetic: 3,000 of
                // 12,000 bytes gives 300000 / 12000 = 25, shown as "正在上报25%".
                long progress = uploadSize * 100 / totalSize;
                mProgressDialog.setMessage("正在上报" + progress + "%");
            }
        }
    };

    private void doSubmit() {
        // The checks run in order (text, agreement, unit), and the first one that fails shows a
        // toast and returns before any dialog appears.
        if (TextUtils.isEmpty(mReportInfo.getText())) {
            showShortToast("请填写上报信息");
            return;
        }
        if (!mProtocol.isActivated()) {
            showShortToast("请确保上报事件的真实性");
            return;
        }
        if (deptId == null){
            showShortToast("请填选择上报单位");
            return;
        }
        // A new dialog is made for each submission and can't be closed by tapping outside it; the
        // response listener dismisses it.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在上报");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        reportInfo = mReportInfo.getText().toString();

        // The file array follows the same order as `select`. Videos are sent from their original
        // path, and images are replaced by scaled copies made with the 800 and 600 size arguments.
        File[] imgs = new File[select.size()];
        for (int i = 0; i < select.size(); i++) {
            //视频原样上传，图片压缩后上传
            if(select.get(i).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                imgs[i] = new File(select.get(i).path);
            }else {
                imgs[i] = ImageUtils.getSmallImageFile(context, null, select.get(i).path, 800, 600, true);
            }
        }
        HttpRequest.clueReport(2,reportInfo,null,null,null,null,
                null, null,null,deptId,tv_unit_select.getText().toString(),imgs,1, listener, new UploadProgressListener() {
            @Override
            public void multiFileProgress(long total, long currentUpload) {
                Message msg = mHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putLong("totalSize", total);
                bundle.putLong("uploadSize", currentUpload);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });

    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int taskId, String data, Exception error) {
            // Only responses with task id 1 are handled; the dialog is dismissed before parsing,
            // so it closes whatever the outcome.
            if (taskId == 1) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // The reply is read as a ResultBean wrapping UserInfo; if parsing gives null, the
                // generic failure toast is shown.
                Type type = new TypeToken<ResultBean<UserInfo>>() {}.getType();
                ResultBean<UserInfo> resultBean = GsonUtil.createGson().fromJson(data, type);
                if (resultBean != null) {
                    // On code 200 the form is cleared, and if the result has a body, its file size
                    // limit is saved into the stored user.
                    if (resultBean.getCode() == 200) {
                        clearUI();
                        UserInfo user = AccountHelper.getUserInfo();
                        if (resultBean.getResult() != null) {
                            //保存上报文件限制
                            user.setFileSizeLimit(StringUtil.trim(resultBean.getResult().getFileSizeLimit()));
                            AccountHelper.saveUser(user, resultBean.getCode());
                        }
                        showShortToast("上报成功");
                    } else if (resultBean.getCode() == 2001) {
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        showShortToast(R.string.login_invalid);
                        AccountHelper.setCallBack(loginInterface, context);
                    } else {
                        Log.e("report error:", StringUtil.trim(resultBean.getMessage()));
                        showShortToast("上报失败，请稍后重试");
                    }
                } else {
                    showShortToast("上报失败，请稍后重试");
                }
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // initData runs again each time the fragment becomes visible.
        if (!hidden) {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial, and the picker does not open.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toPickMedias();
                } else {
                    showShortToast("你拒绝了权限申请，无法进行拍照操作哦！");
                }
        }
    }

    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            if (isLogin)
                initData();
        }
    };

    private void clearUI() {
        // Clearing the text also makes the watcher set reportInfo back to null.
        mReportInfo.setText(null);
        mInputedStr.setText("0/80");
        select.clear();
        // Setting the same adapter again makes the RecyclerView rebind its items after the
        // selection has been cleared.
        recyclerView.setAdapter(gridAdapter);
        deptId = null;
        tv_unit_select.setText("");
    }

}
