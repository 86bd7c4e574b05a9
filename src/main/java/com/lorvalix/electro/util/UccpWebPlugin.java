/*
 * Bridges calls from a hybrid web login page to a statically registered UccpWebInterface.
 * setCallBack must run before pluginInitialize, which caches the activity and registers this
 * plugin with that interface as its FinishLoginInterface. execute parses each action's JSON
 * arguments and saves the token. It then shows a loading dialog and starts person or legal-person
 * login, relays back navigation and failure messages, and answers true for the other known
 * actions. shgzLoginResult closes the dialog and finishes the page on a success status, and URLs
 * with an alipay prefix are opened outside the web view.
 */
package com.lorvalix.electro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.uaac.UccpWebInterface;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.lorvalix.electro.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UccpWebPlugin extends AbsPlugin implements Handler.Callback, AccountHelper.FinishLoginInterface {
    /**
     * Static so that setCallBack can register the interface before any plugin instance exists. It
     * must be an AccountHelper, because pluginInitialize casts it.
     */
    private static UccpWebInterface mUccpWebInterface;
    public String token;
    public Gson gson;
    private Activity mActivity = null;
    private QMUITipDialog tipDialog;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        gson = new Gson();
        mActivity = this.activityInterface.getActivity();
        // Registers this instance as the login-finished listener so shgzLoginResult is called on
        // it; if setCallBack has not run yet, nothing is registered.
        if (mUccpWebInterface != null) {
            ((AccountHelper) mUccpWebInterface).setFinishLoginInterface(this);
        }
    }

    public static void setCallBack(UccpWebInterface uccpWebInterface) {
        mUccpWebInterface = uccpWebInterface;
    }

    @Override
    public boolean onOverrideUrlLoading(String url) {
        // Any URL beginning with alipay, which also covers alipays:, is handed to the system with
        // ACTION_VIEW instead of being loaded in the web view.
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                activityInterface.getActivity()
                        .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
            }
            // Returns true even when starting the activity failed, so such URLs are not loaded by
            // the web view either way.
            return true;
        }
        return super.onOverrideUrlLoading(url);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean execute(String action, String rawArgs,
                           CallbackContext callbackContext) throws JSONException {
        // getString throws JSONException when a key is absent, so every action's arguments must
        // carry a token; otherwise the exception reaches the caller before any branch runs.
        JSONObject args = new JSONObject(rawArgs);
        token = args.getString("token");
        if (TextUtils.equals("personLogin", action)) {
            // The token is persisted before login starts; the loading dialog stays up until
            // shgzLoginResult dismisses it.
            AccountHelper.saveTokenStorage(token);
            showLoading();
            mUccpWebInterface.personLogin("success");
            return true;
        } else if (TextUtils.equals("legalLogin", action)) {
            AccountHelper.saveTokenStorage(token);
            showLoading();
            mUccpWebInterface.legalPersonLogin("success");
            return true;
        } else if (TextUtils.equals("personIndex", action)) {
            return true;
        } else if (TextUtils.equals("personSafeScore", action)) {
            return true;
        } else if (TextUtils.equals("personMsg", action)) {
            return true;
        } else if (TextUtils.equals("personReal", action)) {
            return true;
        } else if (TextUtils.equals("legalIndexl", action)) {
            return true;
        } else if (TextUtils.equals("legalSafeScore", action)) {
            return true;
        } else if (TextUtils.equals("legalMsg", action)) {
            return true;
        } else if (TextUtils.equals("legalReal", action)) {
            return true;
        } else if (TextUtils.equals("personRegist", action)) {
            return true;
        } else if (TextUtils.equals("legaRegister", action)) {
            return true;
        } else if (TextUtils.equals("personBaseVerifySm", action)) {
            return true;
        } else if (TextUtils.equals("personPhotoVerifySm", action)) {
            return true;
        } else if (TextUtils.equals("legalPhotoVerifySm", action)) {
            return true;
        } else if (TextUtils.equals("onBack", action)) {
            activityInterface.getActivity().finish();
            mUccpWebInterface.onBack();
            return true;
        } else if (TextUtils.equals("failMsg", action)) {
            String msg = args.getString("msg");
            Toast.makeText(activityInterface.getActivity(), msg, Toast.LENGTH_SHORT).show();
            mUccpWebInterface.failMsg(msg);
            return true;
        } else if (TextUtils.equals("pwdConfirm", action)) {
            return true;
        } else if (TextUtils.equals("filePath", action)) {
            String path = args.getString("path");
            System.out.println("path :" + path);
            return true;
        } else if (TextUtils.equals("otherLogin", action)) {
            String type = args.getString("type");
            Intent intent = new Intent();
            switch (type) {
                case "0":
                    break;
                case "1":
                    break;
                case "2":
                    break;
            }
            return true;
        } else if (TextUtils.equals("aliPayLogin", action)) {
            // Handled exactly like personLogin: the token is saved and person login is started.
            AccountHelper.saveTokenStorage(token);
            showLoading();
            mUccpWebInterface.personLogin("success");
            return true;
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler go on to its own handleMessage for every message.
        return false;
    }

    @Override
    public void shgzLoginResult(int status) {
        if (mActivity == null) {
            return;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // Status 2011, 2012 or 200 leaves the switch and finishes the page; any other code, for
        // example 500, shows login_error and keeps the page open.
        switch (status) {
            case 2011:
                break;
            case 2012:
                break;
            case 200:
                break;
            default:
                Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_LONG).show();
                return;
        }
        activityInterface.getActivity().finish();
    }

    private void showLoading() {
        // Each call builds a new dialog and overwrites tipDialog, so shgzLoginResult dismisses
        // only the most recent one.
        tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在登录")
                .create();
        tipDialog.show();
    }
}
