/*
 * Manages the signed-in account. A single instance, created by init, acts as the callback for the
 * single sign-on login screen. Static helpers keep the token, user record, user status, seller
 * flag and department in shared preferences. checkLogin or toLogin records the calling activity
 * and an optional target intent, then opens either role selection or sign-on. After sign-on
 * succeeds, listener handles the server check by saving or clearing the account, setting the push
 * alias and reporting the code. init must run before toUccpLogin, and setFinishLoginInterface must
 * run before a server answer arrives.
 */
package com.lorvalix.electro.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.uaac.HTMLAddress;
import com.iflytek.uaac.UccpWebInterface;
import com.iflytek.uaac.activity.UccpLoginActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.interfaces.AccountLoginInterface;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.UserInfo;

import java.lang.reflect.Type;
import java.util.Set;

@SuppressLint("Registered")
public final class AccountHelper extends FragmentActivity implements UccpWebInterface {

    /**
     * Activity used to start the login screens and the post-login intent; checkLogin sets it on
     * every call, but toLogin only while it is still null.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;
    private FinishLoginInterface finishLoginInterface;
    private DdcBaseApplication application;
    /**
     * Intent to open after a successful login; when it is null the helper finishes instead, and a
     * title login clears it.
     */
    private static Intent toIntent;
    @SuppressLint("StaticFieldLeak")
    private static AccountHelper instances;
    /**
     * Optional observer, told true when sign-on succeeds and false when the user backs out.
     */
    private static AccountLoginInterface mAccountLoginInterface;

    /**
     * Registers the observer and starts login at once, leaving any pending target intent in place.
     */
    public static void setCallBack(AccountLoginInterface loginInterface, Activity activity) {
        mAccountLoginInterface = loginInterface;
        toLogin(activity, false);
    }

    private AccountHelper(DdcBaseApplication application) {
        this.application = application;
    }

    /**
     * Creates the instance only once, so later calls with another application are ignored; the
     * handler below is built with this instance and binds to the looper of the calling thread.
     */
    public static void init(DdcBaseApplication application) {
        if (instances == null)
            instances = new AccountHelper(application);
    }

    /**
     * Handles the server's answer to the login check made with request code 1. Codes 200 and 2011
     * count as success: the user and code are saved, the target opens or the helper finishes, the
     * alias is set and a log is sent. Code 2001 and any other code clear the user and token. JSON
     * that parses to null clears both and reports 408 with no broadcast.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {

        @Override
        public void onHttpResponse(int what, String resultJson, Exception e) {
            if (what == 1) {
                Type type = new TypeToken<ResultBean<UserInfo>>() {
                }.getType();
                ResultBean<UserInfo> resultBean = GsonUtil.createGson().fromJson(resultJson, type);
                if (resultBean != null) {
                    if (resultBean.getCode() == 200 || resultBean.getCode() == 2011) {
                        saveUser(resultBean.getResult(), resultBean.getCode());
                        if (toIntent != null)
                            CommonUtil.toActivity(mActivity, toIntent, 1);
                        else
                            finish();
                        // The server user id becomes the push alias; it is kept static so the
                        // delayed retry can reuse it.
                        pushAlias = resultBean.getResult().getUserId();
                        //调用JPush API设置Alias
                        if (!StringUtil.isEmpty(pushAlias))
                            JPushInterface.setAlias(mActivity, pushAlias,
                                    mAliasCallback);
                        HttpRequest.saveLog(2, listener);
                    } else if (resultBean.getCode() == 2001) {
                        removeUser();
                        removeToken();
                    } else {
                        removeToken();
                        removeUser();
                    }
                    // Every parsed code, success or not, is broadcast and then passed to
                    // finishLoginInterface, which must already be set.
                    notifyLoginResult(resultBean.getCode());
                    finishLoginInterface.shgzLoginResult(resultBean.getCode());
                } else {
                    removeToken();
                    removeUser();
                    finishLoginInterface.shgzLoginResult(408);
                }
            }
        }
    };
    private static String pushAlias;
    /**
     * Only result 6002 gets a retry, posted as message 100 after 1000 × 60 = 60000 ms; every other
     * result, including success, is ignored.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 设置alias超时，60秒后重试
                    Message message = Message.obtain();
                    message.what = 100;
                    mHandler.sendMessageDelayed(message, 1000 * 60);
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // Message 100 repeats the alias call unless the alias is empty or no activity is known; a
        // further 6002 schedules another try, so retries continue once a minute.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    if (!StringUtil.isEmpty(pushAlias) && mActivity != null)
                        JPushInterface.setAlias(mActivity, pushAlias,
                                mAliasCallback);
                    break;
            }
        }
    };

    /**
     * Returns true whenever a token is stored, without asking the server; otherwise starts login
     * and returns false. The activity and intent are stored in both cases, so the intent opens
     * after a later successful login.
     */
    public static boolean checkLogin(Activity activity, Intent intent) {
        mActivity = activity;
        toIntent = intent;
        if (getTokenStorage() == null) {
            toLogin(activity, false);
            return false;
        } else
            return true;
    }

    /**
     * A stored user status of 0 sends the user to role selection first; any other value goes
     * straight to sign-on. A title login clears the target intent, so the helper finishes after
     * login instead of navigating.
     */
    public static void toLogin(Activity activity, boolean isTitleLogin) {
        if (mActivity == null)
            mActivity = activity;
        if(isTitleLogin){
            toIntent=null;
        }
        int status = getUserStatus();
        if (status == 0) {
            CommonUtil.toActivity(activity, new Intent(mActivity, RoleSelectActivity.class));
        }else{
            toUccpLogin();
        }
    }

    public static void saveUser(UserInfo info, int code) {
        // Because && binds tighter than ||, code 2011 marks a seller even when info is null;
        // otherwise role type "3" is needed. For example, role "1" with code 200 gives false, and
        // null info with code 2011 gives true.
        if (info != null && ("3".equals(info.getRoleType())) || (-1 != code && 2011 == code)) {
            setUserSellerStatus(true);
        } else {
            setUserSellerStatus(false);
        }
        if (info != null) {
            String userJson = new Gson().toJson(info);
            SharedPreferencesUtil.getInstance().saveString("com.ddc.user.info", userJson);
        }
        // Passing code -1 leaves the stored status unchanged.
        if (-1 != code) {
            SharedPreferencesUtil.getInstance().saveInt("com.ddc.user.status.info", code);
        }
    }

    public static UserInfo getUserInfo() {
        String persistedString = SharedPreferencesUtil.getInstance().getString("com.ddc.user.info");
        // When nothing is stored, an empty UserInfo is returned rather than null.
        if (TextUtils.isEmpty(persistedString)) {
            return new UserInfo();
        } else {
            return new Gson().fromJson(persistedString, UserInfo.class);
        }
    }

    /**
     * Clears the user record, status, token and department, so a full logout needs only this call.
     */
    public static void removeUser() {
        SharedPreferencesUtil.getInstance().removeString("com.ddc.user.info");
        removeUserStatus();
        //同时移除SharedPreferences中的token
        removeToken();
        removeDeptInfo();
    }

    /**
     * 保存token
     *
     * @param token
     */
    public static void saveTokenStorage(String token) {
        SharedPreferencesUtil.getInstance().saveString("com.lorvalix.electro.user.token", token);
    }

    /**
     * 保存用户状态
     *
     * @param userStatus 用户状态
     */
    public static void saveUserStatus(int userStatus) {
        SharedPreferencesUtil.getInstance().saveInt("com.ddc.user.status.info", userStatus);
    }

    public static void saveDeptId(String deptId) {
        SharedPreferencesUtil.getInstance().saveString("com.lorvalix.electro.deptId", deptId);
    }

    public static void saveDeptName(String deptName) {
        SharedPreferencesUtil.getInstance().saveString("com.lorvalix.electro.deptName", deptName);
    }

    /**
     * 获取token
     */
    public static String getTokenStorage() {
        return SharedPreferencesUtil.getInstance().getString("com.lorvalix.electro.user.token");
    }

    /**
     * 删除SharedPreferences中保存的token
     */
    public static void removeToken() {
        SharedPreferencesUtil.getInstance().removeString("com.lorvalix.electro.user.token");
    }

    /**
     * 清空用户状态
     */
    public static void removeUserStatus() {
        // Uses the same key that saveUser and saveUserStatus write.
        SharedPreferencesUtil.getInstance().removeString("com.ddc.user.status.info");
    }

    /**
     * 读取用户状态
     */
    public static int getUserStatus() {
        // toLogin reads this value to choose between role selection and sign-on.
        return SharedPreferencesUtil.getInstance().getInt("com.ddc.user.status.info");
    }

    /**
     * 保存是否为商家
     */
    public static void setUserSellerStatus(boolean isSeller) {
        SharedPreferencesUtil.getInstance().savaBlooean("com.ddc.user.saler.key", isSeller);
    }

    /**
     * 读取是否为商家
     */
    public static boolean getUserIsSeller() {
        // Defaults to false when no flag has been stored.
        return SharedPreferencesUtil.getInstance().getBoolean("com.ddc.user.saler.key", false);
    }

    public static String getDeptId() {
        return SharedPreferencesUtil.getInstance().getString("com.lorvalix.electro.deptId");
    }

    public static String getDeptName() {
        return SharedPreferencesUtil.getInstance().getString("com.lorvalix.electro.deptName");
    }

    /**
     * Both department keys are cleared together, on logout and when the user backs out of sign-on.
     */
    public static void removeDeptInfo() {
        SharedPreferencesUtil.getInstance().removeString("com.lorvalix.electro.deptId");
        SharedPreferencesUtil.getInstance().removeString("com.lorvalix.electro.deptName");
    }

    @Override
    public void failMsg(String msg) {

    }

    @Override
    public void personLogin(String result) {
        // Both sign-on callbacks run the same server check with request code 1, which listener
        // handles; the observer is told true before that check answers.
        if ("success".equals(result)) {
            HttpRequest.checkLogin(mActivity, 1, listener);
            if (mAccountLoginInterface != null)
                mAccountLoginInterface.isLogin(true);
        }
    }

    @Override
    public void legalPersonLogin(String result) {
        if ("success".equals(result)) {
            HttpRequest.checkLogin(mActivity, 1, listener);
            if (mAccountLoginInterface != null)
                mAccountLoginInterface.isLogin(true);
        }
    }

    @Override
    public void onBack() {
        // Backing out clears the status and department but keeps the token and user record.
        removeUserStatus();
        removeDeptInfo();
        if (mAccountLoginInterface != null)
            mAccountLoginInterface.isLogin(false);
    }

    public void setFinishLoginInterface(FinishLoginInterface finishLoginInterface) {
        this.finishLoginInterface = finishLoginInterface;
    }

    public interface FinishLoginInterface {
        void shgzLoginResult(int result);
    }

    /**
     * The broadcast stays inside the app; receivers for MainActivity's action read the code from
     * the resultCode extra.
     */
    private void notifyLoginResult(int code) {
        Intent intent = new Intent(MainActivity.LOGIN_RESULT_RECEIVED_ACTION);
        intent.putExtra("resultCode", code);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * Registers the single instance as callback before opening the screen, so init must have run,
     * and it uses mActivity, so checkLogin or toLogin must have set it. The sign-on address is
     * configured again on every call.
     */
    public static void toUccpLogin() {
        UccpWebPlugin.setCallBack(instances);
        HTMLAddress.getInstance(). initHTMLAddress("https://sso.ahzwfw.gov.cn/", "LOGIN_SELECT", "APP_KEY_PLACEHOLDER");
        Intent intent = new Intent(mActivity, UccpLoginActivity.class);
        CommonUtil.toActivity(mActivity, intent);
    }
}
