/*
 * Hosts the app's five-tab main screen and keeps its first tab in step with the user's login
 * status. onCreate builds the tabs, starts a login check with request id 1, registers a local
 * receiver and asks for camera and storage permissions. Granting both leads to an update check,
 * and a found version comes back through call, which asks for read-storage and starts the
 * download. The login response saves the user, sets a push alias with retries through mHandler,
 * and swaps the first tab by status code. The receiver swaps that tab on login broadcasts and
 * opens JPushMessageActivity for pushed notices.
 */
package com.lorvalix.electro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.lorvalix.electro.R;
import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.fragment.BuyerElectricRecyclerFragment;
import com.lorvalix.electro.fragment.ClaimRecyclerFragment;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;
import com.lorvalix.electro.fragment.PersonalCenterFragment;
import com.lorvalix.electro.fragment.PreventionRecyclerFragment;
import com.lorvalix.electro.fragment.ReportFragment;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.model.Version;
import com.lorvalix.electro.update.CheckUpdateManager;
import com.lorvalix.electro.update.DownloadService;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.SharedPreferencesUtil;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.util.ToastUtil;
import com.lorvalix.electro.widget.MainNavigateTabBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, CheckUpdateManager.RequestPermissions {
    /**
     * Static user id from the last successful login check. The retry handler reads it, so an empty
     * value stops further alias retries.
     */
    private static String pushAlias;
    /**
     * Uptime in milliseconds of the last back press that showed the exit toast; it starts at zero.
     */
    private long mBackPressedTime;
    private MainNavigateTabBar mNavigateTabBar;
    private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
    /**
     * Set only by call. requestExternalStorage dereferences it, including when EasyPermissions
     * reruns that method after a grant.
     */
    private Version mVersion;
    public static final int RC_EXTERNAL_STORAGE = 0X04;
    private LoginReceiver mLoginReceiver;
    public static final String LOGIN_RESULT_RECEIVED_ACTION = "com.lorvalix.electro.LOGIN_RESULT_RECEIVED_ACTION";
    /**
     * 推送的公告消息，由 JPushReceiver 发出（extra "content"、"id"），在此弹窗显示
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.lorvalix.electro.MESSAGE_RECEIVED_ACTION";


    /**
     * Gets the first turn at a back press; returning true consumes it.
     */
    public interface TurnBackListener {
        boolean onTurnBack();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private List<TurnBackListener> mTurnBackListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mNavigateTabBar = findViewById(R.id.mainTabBar);
        // Receives the bundle passed to onCreate, which is null on a fresh launch and holds what
        // onSaveInstanceState stored after a recreation.
        mNavigateTabBar.onRestoreInstanceState(savedInstanceState);
        initView();
        initData();
        initEvent();
        initPermissions();
    }

    private void initPermissions() {
        // Request code 1 here must match the check in onRequestPermissionsResult. It is separate
        // from RC_EXTERNAL_STORAGE and from the HTTP request id 1.
        String[] perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(context, perms, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // The update check runs only when both are granted. Otherwise a toast is shown and the
            // request is made again while the system may still ask, so each denial brings the
            // prompt back; a permission denied for good is not asked again, which would loop. An
            // interrupted request comes back with no results and counts as not granted.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkUpdate();
            } else {
                ToastUtil.show(MainActivity.this.getActivity(), "请开启权限");
                if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    initPermissions();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the tab bar state into the bundle that onCreate later hands back to it.
        mNavigateTabBar.onSaveInstanceState(outState);
    }

    /**
     * The message code the handler checks before retrying the alias.
     */
    private static final int MSG_SET_ALIAS_RETRY = 100;

    // 重试设置极光推送别名
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Retries only while an alias is stored. Passing mAliasCallback again means another
            // 6002 result schedules another retry a minute later.
            if (msg.what == MSG_SET_ALIAS_RETRY && !StringUtil.isEmpty(pushAlias)) {
                JPushInterface.setAlias(getApplicationContext(), pushAlias, mAliasCallback);
            }
        }

    };

    @Override
    public void initView() {
        addTab();
    }

    @Override
    public void initData() {
        // Request id 1 routes the response into the listener's only handled branch. The same
        // listener also gets id 2 from saveLog and logout, which it ignores.
        HttpRequest.checkLogin(context, 1, listener);
        // Registered here and unregistered in onDestroy.
        registerLoginReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterLoginReceiver();
        // Drops any pending alias retry, so the handler does not call JPush after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void unregisterLoginReceiver() {
        // Skips unregistering when initData never ran or there is no context.
        if (mLoginReceiver != null && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mLoginReceiver);
        }
    }


    @Override
    public void initEvent() {
    }

    @Override
    public void call(Version version) {
        // Stored before the permission request because requestExternalStorage reads it for the
        // download URL and file name.
        mVersion = version;
        requestExternalStorage();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The download starts from requestExternalStorage alone, which EasyPermissions calls
        // again once RC_EXTERNAL_STORAGE is granted.
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denied READ_EXTERNAL_STORAGE opens the dialog that points to the settings screen;
        // other denied permissions are ignored.
        for (String s : perms) {
            if (s.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new QMUIDialog.MessageDialogBuilder(getActivity())
                        .setTitle(R.string.warm_reminder)
                        .setMessage(R.string.need_permission_to_open)
                        .addAction(R.string.cancel, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, R.string.to_open, 2, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Unlike the cancel action, this listener does not dismiss the
                                // dialog.
                                startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                            }
                        })
                        .create(mCurrentDialogStyle).show();
            }
        }
    }

    @AfterPermissionGranted(RC_EXTERNAL_STORAGE)
    public void requestExternalStorage() {

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // For example, verName "2.1" and code 15 give "2.1.15.apk".
            final String filename = mVersion.getVerName() + "." + mVersion.getVerCodeAndroid() + ".apk";
            // 更新
            DownloadService.startService(MainActivity.this, mVersion.getVerUrl(), filename);
        } else {
            // After a grant, the annotation makes EasyPermissions call this method again, which
            // now takes the download branch.
            EasyPermissions.requestPermissions(this, "", RC_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void checkUpdate() {
        // The stored flag defaults to true, so the check runs unless the flag is saved as false.
        if (!SharedPreferencesUtil.getInstance().get("ELECTRIC_KEY_CHECK_UPDATE", true))
            return;
        // 检查更新
        CheckUpdateManager checkUpdate = new CheckUpdateManager(MainActivity.this, false);
        // Makes CheckUpdateManager report a found version through call.
        checkUpdate.setCaller(this);
        checkUpdate.checkUpdate(false);
    }

    @Override
    public void onBackPressed() {
        // Listeners are asked in list order, and the first one that returns true ends back
        // handling.
        for (TurnBackListener listener : mTurnBackListeners) {
            if (listener.onTurnBack()) {
                return;
            }
        }
        // When this setting is off, back is swallowed and the activity does not exit.
        if (DdcBaseApplication.get("KEY_DOUBLE_CLICK_EXIT", true)) {
            long currentTime = SystemClock.uptimeMillis();
            // For example, a press at 10000 ms and another at 12500 ms give 2500 < 3000, so the
            // app exits. A second press at 13000 ms gives 3000, which is not below the limit, so
            // the timer resets and the toast shows again.
            if (currentTime - mBackPressedTime < 3 * 1000) {
                // Logout goes out with request id 2, and finish follows without waiting for its
                // response.
                HttpRequest.logout(2, listener);
                finish();
            } else {
                mBackPressedTime = currentTime;
                showShortToast(R.string.tip_double_click_exit);
            }
        }
    }

    private void addTab() {
        // 2011 shows MyElectric, and 200 and 2012 show Buyer, as refreshHomeFragment does. Any
        // other status gets the no-login fragment.
        if (AccountHelper.getUserStatus() == 2011) {
            mNavigateTabBar.addTab(MyElectricRecyclerFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_register, R.drawable.ic_register_light, R.string.register));
        } else if (AccountHelper.getUserStatus() == 200 || AccountHelper.getUserStatus() == 2012) {
            mNavigateTabBar.addTab(BuyerElectricRecyclerFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_register, R.drawable.ic_register_light, R.string.register));
        } else {
            mNavigateTabBar.addTab(HomeNoLoginFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_register, R.drawable.ic_register_light, R.string.register));
        }
        // The tabs after the first are the same for every status. Index 0 is the one that
        // refreshHomeFragment and the receiver replace.
        mNavigateTabBar.addTab(ClaimRecyclerFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_claim, R.drawable.ic_claim_light, R.string.claim));
        mNavigateTabBar.addTab(ReportFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_assist, R.drawable.ic_assist_light, R.string.case_assist));
        mNavigateTabBar.addTab(PreventionRecyclerFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_knowleadge, R.drawable.ic_knowledge_light, R.string.knowledge));
        mNavigateTabBar.addTab(PersonalCenterFragment.class, new MainNavigateTabBar.TabParam(R.drawable.ic_me, R.drawable.ic_me_light, R.string.my));
    }

    /**
     * Codes 200 and 2012 give the buyer list, 2011 gives the own list, and any other code gives
     * the no-login fragment. scrollToTop is passed through unchanged.
     */
    private void refreshHomeFragment(int status, boolean scrollToTop) {
        switch (status) {
            case 200:
                mNavigateTabBar.replaceTabFragment(0, BuyerElectricRecyclerFragment.class, scrollToTop);
                break;
            case 2011:
                mNavigateTabBar.replaceTabFragment(0, MyElectricRecyclerFragment.class, scrollToTop);
                break;
            case 2012:
                mNavigateTabBar.replaceTabFragment(0, BuyerElectricRecyclerFragment.class, scrollToTop);
                break;
            default:
                mNavigateTabBar.replaceTabFragment(0, HomeNoLoginFragment.class, scrollToTop);
                break;
        }
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int requestId, String response, Exception error) {
            if (requestId == 1) {
                Type type = new TypeToken<ResultBean<UserInfo>>() {
                }.getType();
                // The error argument is never read. A null response makes Gson return null, and
                // then the whole block is skipped.
                ResultBean<UserInfo> result = GsonUtil.createGson().fromJson(response, type);
                if (result != null) {
                    // Read before saveUser or removeUser can change it, so the comparison below
                    // uses the status from before this response.
                    int storedStatus = AccountHelper.getUserStatus();
                    if (result.getCode() == 200 || result.getCode() == 2012 || result.getCode() == 2011) {
                        AccountHelper.saveUser(result.getResult(), result.getCode());
                        // 保存客户端信息
                        HttpRequest.saveLog(2, listener);
                        //设置极光推送别名
                        pushAlias = result.getResult().getUserId();
                        // An empty user id leaves the alias unset, and no retry is scheduled.
                        if (!StringUtil.isEmpty(pushAlias))
                            JPushInterface.setAlias(getApplicationContext(), pushAlias, mAliasCallback);
                    } else if (result.getCode() == 2001) {
                        // The invalid-login toast shows only when a token is stored, but the user
                        // is removed either way.
                        if (AccountHelper.getTokenStorage() != null)
                            showShortToast(R.string.login_invalid);
                        AccountHelper.removeUser();
                    }
                    // The first tab is rebuilt only when the status stored before this check
                    // differs from the returned code.
                    if (storedStatus != result.getCode())
                        refreshHomeFragment(result.getCode(), false);
                }
            }
        }
    };

    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            // Only code 6002 schedules a retry, 60000 ms later; every other result code is
            // ignored.
            if (code == 6002) {
                Message msg = Message.obtain();
                msg.what = MSG_SET_ALIAS_RETRY;
                mHandler.sendMessageDelayed(msg, 1000 * 60);
            }
        }

    };

    public void registerLoginReceiver() {
        mLoginReceiver = new LoginReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.setPriority(1000);
        intentFilter.addAction(LOGIN_RESULT_RECEIVED_ACTION);
        intentFilter.addAction(MESSAGE_RECEIVED_ACTION);
        // A LocalBroadcastManager registration, so only broadcasts sent in this app's process
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, intentFilter);
    }

    /**
     * An inner class that swaps tabs on the enclosing activity's tab bar and starts the popup from
     * it.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LOGIN_RESULT_RECEIVED_ACTION.equals(intent.getAction())) {
                // A missing extra gives -1 and falls to the default branch, which shows the
                // no-login fragment. RESULT_CODE_LOGOUT also shows it, scrolled to the top.
                int resultId = intent.getIntExtra("resultCode", -1);
                if (SettingActivity.RESULT_CODE_LOGOUT == resultId) {
                    mNavigateTabBar.replaceTabFragment(0, HomeNoLoginFragment.class, true);
                } else {
                    refreshHomeFragment(resultId, true);
                }
            } else if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                // Passes this activity as the popup's static activity. A missing id extra becomes
                // null, so the popup's view button then shows only an error.
                JPushMessageActivity.show(MainActivity.this, intent.getStringExtra("content"), intent.getStringExtra("id"));
            }
        }
    }
}
