/*
 * Shows the locally stored user's portrait, name and e-mail, and lets the e-mail be changed. A tap
 * on the e-mail row opens EditTextInfoActivity for a result; onActivityResult keeps the returned
 * text in mNewEmail, and saveEmail posts it under HTTP request code 1 behind a non-cancelable
 * progress dialog. The shared listener handles the reply: code 200 writes mNewEmail into the
 * stored user and the row, and code 2001 drops the stored user and token and waits on
 * loginInterface. That callback reloads the page and resubmits after a successful login, or closes
 * the page; other codes only show a toast.
 */
package com.lorvalix.electro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.StringUtil;

import java.lang.reflect.Type;

/**
 * 个人信息：显示本地保存的用户（头像、姓名、邮箱）。
 * The e-mail row opens EditTextInfoActivity; a changed address is sent with
 * HttpRequest.updateEmail and stored on the local user once the server accepts it.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PersonInfoActivity";
    /**
     * Matched in onActivityResult; it is separate from the literal 1 given to
     * HttpRequest.updateEmail, which only the listener checks.
     */
    private static final int REQUEST_EDIT_EMAIL = 1;

    private ImageView mPortrait;
    private TextView mName;
    private TextView mEmail;
    /**
     * Created anew by every saveEmail call and dismissed by the listener once a code-1 response
     * arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * 正在提交的邮箱，服务器成功后写入用户信息
     */
    private String mNewEmail;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, PersonInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        tvBaseTitle.setText(R.string.person_info_title);
        mPortrait = findView(R.id.iv_head_portrait);
        mName = findView(R.id.tv_name);
        mEmail = findView(R.id.tv_email);
    }

    @Override
    public void initData() {
        // Read from AccountHelper each time, so calling this again after a re-login shows the new
        // user.
        UserInfo user = AccountHelper.getUserInfo();
        RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.ic_default_portrait);
        Glide.with(context).load(user.getPicUrl()).apply(options).into(mPortrait);
        mName.setText(user.getName() == null ? getString(R.string.not_login) : user.getName());
        // 未设置邮箱时显示布局中 tv_email 的提示文字（person_info_email_unset）
        mEmail.setText(StringUtil.getTrimedString(user.getEmail()));
    }

    @Override
    public void initEvent() {
        findView(R.id.ll_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isFastDoubleClick keeps a quick double tap from opening the editor twice.
        if (v.getId() == R.id.ll_email && !isFastDoubleClick()) {
            toActivity(EditTextInfoActivity.createIntent(context, EditTextInfoActivity.TYPE_EMAIL,
                    getString(R.string.person_info_email), getString(R.string.person_info_email_hint),
                    AccountHelper.getUserInfo().getEmail()), REQUEST_EDIT_EMAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one returning no Intent, sends nothing and leaves the address as
        // it was.
        if (requestCode == REQUEST_EDIT_EMAIL && resultCode == RESULT_OK && data != null) {
            // Kept in a field so the listener and a resubmission after re-login both use this same
            // value.
            mNewEmail = data.getStringExtra(EditTextInfoActivity.RESULT_VALUE);
            saveEmail();
        }
    }

    private void saveEmail() {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(getString(R.string.person_info_saving));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        HttpRequest.updateEmail(mNewEmail, 1, listener);
    }

    private OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
            // Replies under any other request code are ignored, so the dialog is only dismissed
            // for this request.
            if (requestCode != 1) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Type type = new TypeToken<ResultBean>() {
            }.getType();
            // Gson returns null for a null body, which falls through to the generic failure toast
            // below.
            ResultBean bean = GsonUtil.createGson().fromJson(resultJson, type);
            if (bean != null && bean.getCode() == 200) {
                // The stored user keeps its status; only the e-mail changes.
                UserInfo user = AccountHelper.getUserInfo();
                user.setEmail(mNewEmail);
                AccountHelper.saveUser(user, AccountHelper.getUserStatus());
                mEmail.setText(mNewEmail);
                showShortToast(R.string.person_info_save_success);
            } else if (bean != null && bean.getCode() == 2001) {
                // On code 2001 the stored user and token are both cleared before AccountHelper is
                // handed loginInterface to report the login result.
                AccountHelper.removeUser();
                AccountHelper.removeToken();
                AccountHelper.setCallBack(loginInterface, context);
            } else {
                Log.e(TAG, bean == null ? "" : bean.getMessage());
                // The server message is shown when present, otherwise the generic save-failed
                // text.
                showShortToast(bean == null || StringUtil.isEmpty(bean.getMessage())
                        ? getString(R.string.person_info_save_failed) : bean.getMessage());
            }
        }
    };

    AccountLoginInterface loginInterface = new AccountLoginInterface() {
        @Override
        public void isLogin(boolean isLogin) {
            // 重新登录后再提交一次
            if (isLogin) {
                // initData runs first so the page shows the newly logged-in user, then saveEmail
                // resends the same mNewEmail with a fresh dialog.
                initData();
                saveEmail();
            } else {
                // A false result closes the page without retrying.
                finish();
            }
        }
    };
}
