/*
 * Asks the server for the latest version and compares its Android version code with the installed
 * one. If the server's code is larger, it shows an AlertDialog, and confirming it passes the
 * Version to the RequestPermissions caller. The response callback and the dialog callback share
 * mVersion, so the dialog acts on the version from the latest reply. setCaller must be called
 * before the user can confirm, or confirming does nothing.
 */
package com.lorvalix.electro.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Version;
import com.lorvalix.electro.ui.AlertDialog;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.ToastUtil;

import java.lang.reflect.Type;

/**
 * 检查更新：向服务器要最新版本，verCodeAndroid 比本应用的 versionCode 大时弹框提示更新，
 * 确认后交给 caller.call(version)（调用方再申请存储权限并启动 DownloadService）。
 * The automatic check at start-up is silent; the manual check from the settings screen shows a
 * progress dialog while asking and tells the user when the app is already the newest.
 */
public class CheckUpdateManager implements OnHttpResponseListener, AlertDialog.OnDialogButtonClickListener {

    private static final String TAG = "CheckUpdateManager";

    /**
     * The Context must be able to show dialogs and toasts, because both the progress dialog and
     * AlertDialog are built from it.
     */
    private Context mContext;
    /**
     * 检查时是否显示进度框
     */
    private boolean mIsShowDialog;
    /**
     * 已是最新版本/检查失败时是否提示
     */
    private boolean mIsShowTip;
    private ProgressDialog mWaitDialog;
    private RequestPermissions mCaller;
    private Version mVersion;

    /**
     * showWaitingDialog is fixed for this instance, while the tip flag is given anew on each
     * checkUpdate call.
     */
    public CheckUpdateManager(Context context, boolean showWaitingDialog) {
        this.mContext = context;
        this.mIsShowDialog = showWaitingDialog;
    }

    public void setCaller(RequestPermissions caller) {
        this.mCaller = caller;
    }

    /**
     * Sets the tip flag before sending the request, because onHttpResponse reads it when the reply
     * comes back.
     */
    public void checkUpdate(boolean isShowTip) {
        this.mIsShowTip = isShowTip;
        if (mIsShowDialog) {
            mWaitDialog = new ProgressDialog(mContext);
            mWaitDialog.setMessage(mContext.getString(R.string.update_checking));
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }
        // Request code 0 is passed through, and onHttpResponse does not look at it.
        HttpRequest.version(0, this);
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // Closed on every outcome, success or failure, before parsing, so a failed check never
        // leaves the non-cancelable dialog on screen.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        Type type = new TypeToken<ResultBean<Version>>() {
        }.getType();
        ResultBean<Version> bean = GsonUtil.createGson().fromJson(resultJson, type);
        // Three failures are treated alike: no parsed reply, a code other than 200, or a missing
        // result. The log uses the exception when there is no reply, otherwise the server message.
        if (bean == null || bean.getCode() != 200 || bean.getResult() == null) {
            Log.e(TAG, bean == null ? (e == null ? "no reply" : e.toString()) : bean.getMessage());
            if (mIsShowTip) {
                ToastUtil.show(mContext, mContext.getString(R.string.update_check_failed));
            }
            return;
        }
        // Kept for onDialogButtonClick, which runs later when the user answers the dialog.
        mVersion = bean.getResult();
        // As in SettingActivity, the server code must be an int-parsable string.
        if (Integer.parseInt(mVersion.getVerCodeAndroid()) > getCurrentVersionCode()) {
            showUpdateDialog();
        } else if (mIsShowTip) {
            ToastUtil.show(mContext, mContext.getString(R.string.update_already_newest));
        }
    }

    private void showUpdateDialog() {
        String title = mContext.getString(R.string.update_found_title, mVersion.getVerName());
        // A null description is replaced with an empty string so the dialog's message view shows
        // nothing rather than the text null.
        String message = mVersion.getVerDesc() == null ? "" : mVersion.getVerDesc();
        // The negative button is shown so the user can decline. Request code 0 is not examined in
        // the callback.
        new AlertDialog(mContext, title, message, true, 0, this).show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // The negative button leaves the app as it is.
        if (isPositive && mCaller != null) {
            // The caller receives the version saved from the last successful reply.
            mCaller.call(mVersion);
        }
    }

    /**
     * 本应用的 versionCode（manifest 中为 1920110917）
     */
    private int getCurrentVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "own package not found: " + e);
            // Returning 0 means any positive server code counts as newer, so the update dialog is
            // offered.
            return 0;
        }
    }

    /**
     * 找到新版本并确认更新后回调，调用方负责权限申请与下载
     */
    public interface RequestPermissions {
        /**
         * Runs only after the user confirms the update dialog, and only when a caller has been
         * set.
         */
        void call(Version version);
    }
}
