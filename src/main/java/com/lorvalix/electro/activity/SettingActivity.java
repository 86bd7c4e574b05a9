/*
 * Settings screen that shows the cache size and clears it, shows a version label with a
 * new-version dot, starts an update check and download, and logs out. One response listener serves
 * two server calls, told apart by request code: 0 for the version query sent in initData and 1 for
 * logout. An update found by CheckUpdateManager comes back through call(Version), which stores the
 * version and downloads only once external storage permission is held. A successful logout clears
 * the stored account, sets RESULT_CODE_LOGOUT as the result and closes the screen.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.OnBottomDragListener;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Version;
import com.lorvalix.electro.ui.AlertDialog;
import com.lorvalix.electro.update.CheckUpdateManager;
import com.lorvalix.electro.update.DownloadService;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.CommonUtil;
import com.lorvalix.electro.util.DataKeeper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.Log;
import com.lorvalix.electro.util.MethodsCompat;
import com.lorvalix.electro.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements OnBottomDragListener, View.OnClickListener, AlertDialog.OnDialogButtonClickListener, EasyPermissions.PermissionCallbacks, CheckUpdateManager.RequestPermissions {

    /**
     * Result code set after a logout the server confirmed; finishing without a token sets no
     * result.
     */
    public static final int RESULT_CODE_LOGOUT = 4; //退出登录
    private static final String TAG = "SettingActivity";

    private TextView mCache;
    private TextView mVersionName;
    private View mRedNewVersion;
    private LinearLayout mLogout;
    /**
     * Set by call(Version) and read when the download starts.
     */
    private Version mVersion;
    /**
     * Created only in logout(), and dismissed when the logout response (request code 1) arrives.
     */
    private QMUITipDialog tipDialog;

    @Override
    public void onDragBottom(boolean rightToLeft) {
        if (rightToLeft) return;
        finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_settings_activity, this);

        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        mVersionName = findView(R.id.tv_version);
        mRedNewVersion = findView(R.id.iv_red_new_version);
        mCache = findView(R.id.tv_cache);
        mLogout = findView(R.id.ll_logout);
    }

    @Override
    public void initData() {
        // The logout row is shown only when a token is stored.
        if (AccountHelper.getTokenStorage() != null) {
            mLogout.setVisibility(View.VISIBLE);
        } else {
            mLogout.setVisibility(View.GONE);
        }
        caculateCacheSize();
        getCurrentVersion();
        // Request code 0 routes the reply to the version branch of listener, which toggles the
        // new-version dot.
        HttpRequest.version(0, listener);

    }

    @Override
    public void initEvent() {
        findView(R.id.ll_version).setOnClickListener(this);
        findView(R.id.tv_cache).setOnClickListener(this);
        findView(R.id.iv_clear_cache).setOnClickListener(this);
        findView(R.id.ll_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the size text or the clear icon opens the same confirmation dialog.
            case R.id.tv_cache:
            case R.id.iv_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.ll_version:
                checkUpdate();
                break;
            case R.id.ll_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void checkUpdate() {
        // The check runs only while the preference "ELECTRIC_KEY_CHECK_UPDATE" is true, which is
        // its default; otherwise tapping the version row does nothing.
        boolean checkUpdate = SharedPreferencesUtil.getInstance().get("ELECTRIC_KEY_CHECK_UPDATE", true);
        if (!checkUpdate) return;
        CheckUpdateManager checkUpdateManager = new CheckUpdateManager(context, true);
        // Registers this activity as the RequestPermissions callback, so that a found update
        // reaches call(Version).
        checkUpdateManager.setCaller(this);
        checkUpdateManager.checkUpdate(true);
    }

    private void logout() {
        // With no token there is nothing to end on the server, so the screen just closes without
        // setting a result.
        if (AccountHelper.getTokenStorage() != null) {
            tipDialog = new QMUITipDialog.Builder(context)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在退出")
                    .create();
            tipDialog.show();
            // Request code 1 routes the reply to the logout branch, which also dismisses
            // tipDialog.
            HttpRequest.logout(1, listener);
        } else {
            getActivity().finish();
        }
    }

    /**
     * 计算缓存数据
     */
    private void caculateCacheSize() {
        // Internal and external cache sizes are summed; a total of 0 keeps the "0KB" text instead
        // of formatting it.
        long fileSize = 0;
        String cacheSize = "0KB";
        File cacheDir = getActivity().getCacheDir();

        fileSize += DataKeeper.getDirSize(cacheDir);
        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (CommonUtil.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat
                    .getExternalCacheDir(getActivity());
            fileSize += DataKeeper.getDirSize(externalCacheDir);
        }
        if (fileSize > 0)
            cacheSize = DataKeeper.formatFileSize(fileSize);
        mCache.setText(cacheSize);
    }

    private void showClearCacheDialog() {
        // Uses dialog request code 0 and this activity as the button listener.
        new AlertDialog(context, "清除缓存", "是否清空缓存?", true, 0,
                SettingActivity.this).show();
    }

    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositiveBtn) {
        // The request code is not checked because this is the only dialog that reports here; the
        // negative button leaves the cache alone.
        if (isPositiveBtn) {
            DataKeeper.clearAllCache(context);
            mCache.setText(R.string.no_cache);
        }
    }

    @Override
    public void call(Version version) {
        this.mVersion = version;
        requestExternalStorage();
    }

    /**
     * After a grant, the library calls this method again for RC_EXTERNAL_STORAGE, so the code passed
     * to requestPermissions must stay the same. mVersion must already be set by call(). Example:
     * name "1.2" and code "5" give "1.2.5.apk".
     */
    @AfterPermissionGranted(MainActivity.RC_EXTERNAL_STORAGE)
    public void requestExternalStorage() {
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, "", MainActivity.RC_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            String filename = mVersion.getVerName() + "." + mVersion.getVerCodeAndroid() + ".apk";
            DownloadService.startService(this, mVersion.getVerUrl(), filename);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The explanation dialog appears once for each denied READ_EXTERNAL_STORAGE entry; other
        // denied permissions are ignored.
        for (String per : perms) {
            if (per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle(R.string.warm_reminder).setMessage(R.string.need_permission_to_open)
                        .addAction(R.string.cancel, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, R.string.to_open, 2, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Opens the system's general application settings screen, not this
                                // app's details page.
                                Intent appDetails = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                                startActivity(appDetails);
                            }
                        }).create(R.style.QMUI_Dialog).show();
            }
        }
    }

    private OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestCode, String resultJson, Exception e) {
            switch (requestCode) {
                case 0://获取版本
                    Type rstType = new TypeToken<ResultBean<Version>>() {
                    }.getType();
                    ResultBean<Version> resultBean = GsonUtil.createGson().fromJson(resultJson, rstType);
                    // Only a reply code of 200 touches the dot; any other reply leaves its
                    // visibility as it was.
                    if (resultBean != null && resultBean.getCode() == 200) {
                        //有新版本
                        if (1920110917 < Integer.parseInt(resultBean.getResult().getVerCodeAndroid())) {
                            mRedNewVersion.setVisibility(View.VISIBLE);
                        } else {
                            mRedNewVersion.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 1://退出登录
                    // Dismissed before parsing, so the loading dialog closes on success and on
                    // failure alike.
                    tipDialog.dismiss();
                    Type rstType2 = new TypeToken<ResultBean>() {
                    }.getType();
                    ResultBean resultBean2 = GsonUtil.createGson().fromJson(resultJson, rstType2);
                    if (resultBean2 != null && resultBean2.getCode() == 200) {

                        AccountHelper.removeToken();
                        AccountHelper.removeUser();
                        // Besides the token and user, a seller flag that is set is also reset.
                        if (AccountHelper.getUserIsSeller()) {
                            AccountHelper.setUserSellerStatus(false);
                        }
                        // The result is set before finish so the caller receives
                        // RESULT_CODE_LOGOUT.
                        setResult(RESULT_CODE_LOGOUT);
                        getActivity().finish();
                        showShortToast("退出登录成功");
                    } else {
                        showShortToast("退出登录失败");
                        // Logs the server message when there is one, and a fixed failure text
                        // otherwise.
                        Log.e(TAG, resultBean2 == null || resultBean2.getMessage() == null ? "退出登录失败" : resultBean2.getMessage());
                    }
            }
        }
    };

    /**
     * 获取当前版本
     */
    private void getCurrentVersion() {
        // Shows a fixed label instead of reading the installed package's version.
        mVersionName.setText("v1.0.5.1");
    }

}
