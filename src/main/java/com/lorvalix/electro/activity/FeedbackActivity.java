/*
 * Collects free-text feedback and sends it to the server. The submit button checks that the field
 * is not empty, shows a progress dialog that a touch outside cannot dismiss, and sends the text as
 * request type 1. The reply listener dismisses the dialog. On code 200 it closes the screen with a
 * success toast; otherwise it shows a failure toast and leaves the text in place for another try.
 */
package com.lorvalix.electro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;

import java.lang.reflect.Type;

/**
 * 用户反馈
 */
public class FeedbackActivity extends BaseActivity implements OnBottomDragListener ,View.OnClickListener{
    private static final String TAG = "FeedbackActivity";
    EditText et_input;
    /**
     * The dialog is created for each submit and dismissed when the reply comes in.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback, this);
        initView();
        initData();
        initEvent();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }

    //非滚动部分的滑动监听
    @Override
    public void onDragBottom(boolean rightToLeft) {
        // A right-to-left bottom drag is ignored; the other direction closes the screen without
        // sending.
        if (rightToLeft)
            return;
        else
            finish();
    }


    /**
     * There is nothing to load, so the form starts empty.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        et_input = findView(R.id.et_input);
    }

    @Override
    public void initEvent() {
        findView(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit: //提交
                doSubmit();
                break;
        }
    }


    // 校验并提交
    private void doSubmit() {
        // The check runs on the untrimmed text, so a field holding only spaces passes and is sent.
        if (TextUtils.isEmpty(et_input.getText().toString())) {
            showShortToast("请填写您的反馈意见");
            return;
        }

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage("提交中");
        // A touch outside does not close the dialog, so the user waits for the reply before acting
        // again.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        HttpRequest.feedback(et_input.getText().toString(), 1, listener);
    }

    private OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestType, String result, Exception e) {
            switch (requestType) {
                case 1: {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    // The raw ResultBean type is used because only the code is read, never a
                    // result payload.
                    Type type = new TypeToken<ResultBean>() {
                    }.getType();
                    ResultBean bean = GsonUtil.createGson().fromJson(result, type);
                    // A null bean, which is what a null reply string parses to, shows the failure
                    // toast just like any code other than 200.
                    if (bean != null && bean.getCode() == 200) {
                        // The success toast is shown after finish has been requested, so it
                        // appears over the screen the user returns to.
                        getActivity().finish();
                        showShortToast("反馈成功");
                    } else {
                        showShortToast("反馈失败");
                    }
                    break;
                }
            }
        }
    };


}
