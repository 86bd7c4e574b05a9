/*
 * Shows the user's personal page in a web view and refreshes the stored login state when the page
 * closes. Users whose type is "1" get the LEGAL_HOME_INDEX page, and everyone else gets
 * PERSION_HOME_INDEX. The page address is built from the SSO base, and the stored token is
 * appended as a query parameter. On destroy a login check runs: code 200 saves the returned user,
 * and code 2001 clears both user and token.
 */
package com.lorvalix.electro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.uaac.HTMLAddress;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;

import java.lang.reflect.Type;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseWebActivity {
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;

    public static Intent createIntent(Activity activity) {
        // Keeps the given activity in a static field and builds the intent from it.
        mActivity = activity;
        return new Intent(mActivity, UserInfoActivity.class);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        String page = "PERSION_HOME_INDEX";
        if (AccountHelper.getUserInfo() != null && "1".equals(AccountHelper.getUserInfo().getUserType())) {
            page = "LEGAL_HOME_INDEX";
        }

        // The address is set up here for the chosen page before url is read below.
        HTMLAddress.getInstance().initHTMLAddress("https://sso.ahzwfw.gov.cn/", page);

        String token = AccountHelper.getTokenStorage();
        // Without a non-empty token, no page is loaded.
        if (token != null && !"".equals(token)) {
            loadUrl(HTMLAddress.getInstance().url + "&token=" + token);
        }
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return findViewById(R.id.ll_webview);
    }

    @Override
    public void onDestroy() {
        //退出时调用验证，更新个人信息
        HttpRequest.checkLogin(getApplicationContext(), 1, listener);
        super.onDestroy();
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
            if (requestCode == 1) {
                Type rstType = new TypeToken<ResultBean<UserInfo>>() {
                }.getType();
                ResultBean<UserInfo> resultBean = GsonUtil.createGson().fromJson(resultJson, rstType);
                // Replies that fail to parse, or that carry any code other than 200 or 2001, leave
                // the stored account unchanged.
                if (resultBean != null) {
                    if (resultBean.getCode() == 200) {
                        AccountHelper.saveUser(resultBean.getResult(), -1);
                    } else if (resultBean.getCode() == 2001) {
                        //token失效，清除登录信息
                        AccountHelper.removeUser();
                        AccountHelper.removeToken();
                    }
                }
            }
        }
    };

}
