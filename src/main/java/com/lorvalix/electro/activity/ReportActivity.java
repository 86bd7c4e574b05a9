/*
 * Collects a text report, up to five photos or videos and a chosen reporting unit, then uploads
 * them together through HttpRequest.clueReport. onCreate wires the views, a text watcher that
 * keeps an "n/100" counter, and a five-column media grid whose add and preview taps open the
 * picker or preview activities with request code 200; their results replace the shared select
 * list. The unit picker returns its name and id through onActivityResult. Submitting checks login,
 * text, the agreement toggle and deptId, then sends; upload progress reaches the dialog through
 * mHandler, and the response arrives at listener under request id 1.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

/**
 * 我要上报表单界面
 */
@SuppressWarnings("all")
public class ReportActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener
        , MediaShowGridAdapter.UpdateFileSizeListener
{
    /**
     * Holds the text last seen by the watcher, null while the field is empty; doSubmit overwrites
     * it with the field's current text before sending.
     */
    private String reportInfo = null;
    private TextView mInputedStr;
    private EditText mReportInfo;
    private Button mSubmit;
    private Button mProtocol;
    /**
     * Created anew by each doSubmit; listener dismisses it and mHandler rewrites its message, so
     * both depend on doSubmit having run first.
     */
    private ProgressDialog mProgressDialog;

    private RecyclerView recyclerView;
    private MediaShowGridAdapter gridAdapter;

    /**
     * 上报的事件来源
     */
    private TextView tv_unit_select;
    /**
     * Unit id returned by the unit picker; it stays null until a result arrives, and doSubmit
     * refuses to send while it is null.
     */
    private String deptId;

    public static Intent createIntent(Context context)
    {
        return new Intent(context, ReportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//键盘弹出时调整布局

        setContentView(R.layout.activity_report, this);

        // Order matters: initEvent and createAdapter use the views that initView looks up, so
        // initView must run first.
        initView();
        initData();
        initEvent();
        createAdapter();
    }

    @Override
    public void initView()
    {
        recyclerView = findViewById(R.id.recycler_view);

        mReportInfo = findViewById(R.id.et_report_input);
        mInputedStr = findViewById(R.id.tv_inputed);
        mSubmit = findViewById(R.id.btn_submit);
        mProtocol = findViewById(R.id.rb_agree_protocol);
        tv_unit_select = findViewById(R.id.tv_unit_select);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initEvent()
    {
        findView(R.id.btn_submit).setOnClickListener(this);
        /**
         * 添加文字字数统计功能
          */
        mReportInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int nb = s.length();
                // Shows the length over 100; for example, 37 typed characters display "37/100".
                mInputedStr.setText(nb == 0 ? "0/100" : String.valueOf(nb) + "/100");
                reportInfo = nb == 0 ? null : s.toString();
            }
        });

        // The agreement toggle starts activated, so a user who never touches it passes the
        // agreement check in doSubmit.
        mProtocol.setActivated(true);
        findView(R.id.rl_protocol_btn).setOnClickListener(this);
        findView(R.id.iv_report).setOnClickListener(this);
        findView(R.id.ll_unit).setOnClickListener(this);
    }

    @Override
    public void onDragBottom(boolean rightToLeft)
    {
        // Only a left-to-right drag closes the screen; a right-to-left drag does nothing.
        if (rightToLeft)
        {
        } else
        {
            finish();
        }
    }

    /**
     * Left empty, so size changes reported by the grid adapter have no effect on this screen.
     */
    @Override
    public void delete(double size) {

    }


    @Override
    public void onClick(View v) {
        // Taps that the base class's isFastDoubleClick reports as too quick are dropped before any
        // branch runs, so one double tap cannot start two submissions.
        if (isFastDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.iv_report:
                //返回事件采集界面
                UIHelper.showSimpleBack(context, SimpleBackPage.CLUE_COLLECT);
                break;
            case R.id.btn_submit://提交
                // Without a stored token the user is sent to log in and nothing is sent; the
                // report has to be submitted again afterwards.
                if (AccountHelper.getTokenStorage() == null) {
                    AccountHelper.toLogin(context, true);
                    return;
                }
                doSubmit();
                break;
            case R.id.rl_protocol_btn://阅读并接受
                // Flips the activated state, which doSubmit reads as the agreement flag.
                if (mProtocol.isActivated()){
                    mProtocol.setActivated(false);
                }else {
                    mProtocol.setActivated(true);
                }
                break;
            case R.id.ll_unit://选择单位
                // Opens the unit picker with request code 1; its answer is recognised in
                // onActivityResult by result code 200, not by this request code.
                UIHelper.showSimpleBackForResult(this,1, SimpleBackPage.RECOMMEND_UNIT,null);
                break;

        }
    }

    /**
     * Current media selection, shared by the preview, the picker (as its default selection) and
     * doSubmit; each picker or preview result replaces it as a whole.
     */
    ArrayList<Media> select=new ArrayList<Media>();
    void createAdapter(){
        // Five columns, matching the limit of five that is passed to the adapter, the preview and
        // the picker.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacingDecoration(5, PickerConfig.GridSpace));

        recyclerView.setHasFixedSize(true);

        ArrayList<Media> mediaArrayList = new ArrayList<>();

        // The adapter starts empty and shows the add icon; onActivityResult later feeds it select
        // through updateAdapter.
        gridAdapter = new MediaShowGridAdapter(mediaArrayList, this,5,R.mipmap.ic_add_gray);
        recyclerView.setAdapter(gridAdapter);

        gridAdapter.setOnAlbumSelectListener(new MediaShowGridAdapter.OnRecyclerViewItemClickListener()
        {
            @Override
            public void onPre(int position) {//查看大图
                Intent intent=new Intent(ReportActivity.this,PreviewActivity.class);
                intent.putExtra(PickerConfig.MAX_SELECT_COUNT,5);
                intent.putExtra(PickerConfig.PRE_RAW_LIST,select);
                intent.putExtra(PickerConfig.PRE_IMG_NUM,position);
                // Uses the same request code 200 as the picker, so a preview result updates select
                // and the grid through the same branch.
                startActivityForResult(intent,200);
            }

            @Override
            public void onInsert(int position) {//+
                // If camera permission is missing it is requested and the picker is not opened on
                // this tap; the user taps again once it is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    toPickMedias();
                }

            }
        });
    }

    void toPickMedias(){
        Intent intent=new Intent(this,PickerAndTakerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE_VIDEO);
        // Picker limits: 10 as the maximum video time, five items, and 1024 * 1024 * 50 =
        // 52,428,800 bytes as the maximum size.
        intent.putExtra(PickerConfig.MAX_VIDEO_TIME,10);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT,5);
        intent.putExtra(PickerConfig.DEFAULT_SELECTED_LIST, select);
        intent.putExtra(PickerConfig.MAX_SELECT_SIZE, 1024 * 1024 * 50);
        startActivityForResult(intent,200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==200 && data!=null){
            // select and the grid change together, only for result code PickerConfig.RESULT_CODE.
            // The preview and the picker both use request code 200 and share this branch.
            if(resultCode==PickerConfig.RESULT_CODE){
                select = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                gridAdapter.updateAdapter(select);
            }
        }
        // Unit picker results are recognised by result code 200 whatever the request code; they
        // set the unit label and deptId.
        if (resultCode==200 && data!=null){
            tv_unit_select.setText(data.getStringExtra("unitName"));
            deptId = data.getStringExtra("unitId");
        }
    }

    /**
     * 上报内容非空校验并提交
     */
    private void doSubmit()
    {
        // Checks run in the order text, agreement, unit; the first failing one shows a toast and
        // stops the submission.
        if (TextUtils.isEmpty(mReportInfo.getText()))
        {
            showShortToast("请填写上报信息");
            return;
        }

        if (!mProtocol.isActivated())
        {
            showShortToast("请确保上报事件的真实性");
            return;
        }

        if (deptId==null){
            showShortToast("请填选择上报单位");
            return;
        }
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("正在上报");
        // Touches outside cannot dismiss the dialog; listener dismisses it once a response
        // arrives.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        reportInfo = mReportInfo.getText().toString();

        // The files array is parallel to select, one entry per index. Items with mediaType
        // MEDIA_TYPE_VIDEO are uploaded from their original path. Every other item is replaced by
        // the file that ImageUtils.getSmallImageFile returns for 800 by 600.
        File[] files =new File[select.size()];
        // With nothing selected the array is empty and only the text and unit are sent.
        for (int i=0;i<select.size();i++){
            if (select.get(i).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                files[i] =  new File(select.get(i).path);
            }else{
                files[i] = ImageUtils.getSmallImageFile(context, null, select.get(i).path, 800, 600, true);
            }
        }

        // The 1 passed just before listener matches the requestId that listener checks; the unit
        // label's current text is sent along with deptId.
        HttpRequest.clueReport(2,reportInfo,null,null,null,null,null,
                null,null,deptId,tv_unit_select.getText().toString(),
                files,1,listener,new UploadProgressListener()
                {
            @Override
            public void multiFileProgress(long totalSize, long currentSize) {
                // Each progress callback is posted to mHandler as message 0 with total and
                // uploaded byte counts, so the dialog is updated on the thread that created the
                // handler.
                Message message = mHandler.obtainMessage(0);
                Bundle bundle = new Bundle();
                bundle.putLong("totalSize", totalSize);
                bundle.putLong("uploadSize", currentSize);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * 上报的回调监听
     */
    OnHttpResponseListener listener = new OnHttpResponseListener()
    {
        @Override
        public void onHttpResponse(int requestId, String result, Exception error)
        {
            // Responses with any other request id are ignored.
            if (requestId == 1)
            {
                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }

                Type type = new TypeToken<ResultBean<UserInfo>>()
                {
                }.getType();

                // A null parse result falls through to the generic failure toast further down.
                ResultBean<UserInfo> resultBean = GsonUtil.createGson().fromJson(result, type);
                if (resultBean != null)
                {
                    if (resultBean.getCode() == 200)
                    {
                        // On code 200 the returned file size limit is copied into the stored user
                        // and saved, then the screen closes.
                        UserInfo user = AccountHelper.getUserInfo();
                        if (resultBean.getResult() != null)
                        {
                            user.setFileSizeLimit(StringUtil.trim(resultBean.getResult().getFileSizeLimit()));
                            AccountHelper.saveUser(user, resultBean.getCode());
                        }
                        showShortToast("上报成功");
                        ReportActivity.this.finish();
                    } else if (resultBean.getCode() == 2001)
                    {
                        // For code 2001 the stored user and token are removed, login_invalid is
                        // shown and loginInterface is registered with AccountHelper.
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                        showShortToast(R.string.login_invalid);
                        AccountHelper.setCallBack(loginInterface, context);
                    } else
                    {
                        Log.e("report error:", StringUtil.trim(resultBean.getMessage()));
                        showShortToast("上报失败，请稍后重试");
                    }
                } else
                {
                    showShortToast("上报失败，请稍后重试");
                }
            }
        }
    };

    AccountLoginInterface loginInterface = new AccountLoginInterface()
    {
        @Override
        public void isLogin(boolean isLogin)
        {
            // After a successful login initData runs, which is empty here, so the screen stays
            // open for another submit; otherwise it closes.
            if (isLogin)
            {
                initData();
            } else
            {
                finish();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 0)
            {
                Bundle bundle = msg.getData();
                long totalSize = bundle.getLong("totalSize");
                long uploadSize = bundle.getLong("uploadSize");
                // Integer percentage with the multiplication done first so the division does not
                // truncate to 0; for example, 3,000,000 of 12,000,000 bytes gives 100 * 3,000,000
                // / 12,000,000 = 25.
                long progress = 100 * uploadSize / totalSize;
                mProgressDialog.setMessage("正在上报" + progress + "%");
            }
        }
    };

}
