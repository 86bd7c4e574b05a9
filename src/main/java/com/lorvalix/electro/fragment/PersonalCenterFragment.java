package com.lorvalix.electro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.FeedbackActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.PersonInfoActivity;
import com.lorvalix.electro.activity.ProtocolActivity;
import com.lorvalix.electro.activity.SettingActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.activity.UserInfoActivity;
import com.lorvalix.electro.base.BaseFragment;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Message;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.MessageHelper;
import com.lorvalix.electro.util.UIHelper;

import java.lang.reflect.Type;

/**
 * 描述：个人中心
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    private QMUIRadiusImageView mPortrait;
    private QMUIRoundButton mNickName;
    private View mMessageNotice;
    /**
     * 最近一次获取到的最新消息时间戳，进入消息中心时记为已读
     */
    private long mLatestMessageTime;
    /**
     * Static, so it is shared by every instance and outlives view recreation. It starts true so
     * the first onResume refreshes; only onHiddenChanged changes it.
     */
    private static boolean isCurrentFragment = true;

    public static PersonalCenterFragment createInstance() {
        return new PersonalCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.personal_center_fragment);
        initView();
        initData();
        initEvent();
        return view;
    }

    @Override
    public void initView() {
        mPortrait = findView(R.id.iv_head_portrait);
        mNickName = findView(R.id.tv_nick_name);
        // Needs mPortrait and mNickName bound first, since fillUI writes to both.
        fillUI();
        mMessageNotice = findView(R.id.iv_message_notice);
    }

    /**
     * 填充界面
     */
    private void fillUI() {
        // No user, or a user with a null name, shows the not_login text. No user also shows the
        // default portrait.
        UserInfo user = AccountHelper.getUserInfo();
        if (user != null) {
            RequestOptions options = new RequestOptions().centerCrop().
                    error(R.mipmap.ic_default_portrait);
            Glide.with(context).load(user.getPicUrl()).apply(options).into(mPortrait);
            mNickName.setText(user.getName() == null ? getResources().getString(R.string.not_login) : user.getName());
        } else {
            mPortrait.setImageResource(R.mipmap.ic_default_portrait);
            mNickName.setText(R.string.not_login);
        }
    }

    @Override
    public void initData() {
        // Request code 1 must match the what == 1 check in listener, or the badge is never
        // updated.
        HttpRequest.checkRecentMessage(1, listener);
    }

    @Override
    public void initEvent() {
        mPortrait.setOnClickListener(this);
        findView(R.id.ll_my_report).setOnClickListener(this);
        findView(R.id.ll_feedback).setOnClickListener(this);
        findView(R.id.ll_about_us).setOnClickListener(this);
        findView(R.id.ll_message_center).setOnClickListener(this);
        findView(R.id.ll_set_up).setOnClickListener(this);
        findViewById(R.id.tv_nick_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_portrait:
                //头像
                if (AccountHelper.checkLogin(context, UserInfoActivity.createIntent(context))) {
                    // Request code 1 makes the logout result come back through onActivityResult.
                    toActivity(UserInfoActivity.createIntent(context), 1);
                }
                break;
            case R.id.ll_my_report:
                //我的问题
                Intent intent = new Intent(getActivity(), SimpleBackActivity.class);
                intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.MY_REPORTS.getValue());
                // The intent built here only goes to checkLogin; UIHelper opens the same page
                // separately.
                if (AccountHelper.checkLogin(context, intent)) {
                    UIHelper.showSimpleBack(context, SimpleBackPage.MY_REPORTS);
                }
                break;
            case R.id.ll_feedback:
                //反馈
                if (AccountHelper.checkLogin(context, FeedbackActivity.createIntent(context))) {
                    toActivity(FeedbackActivity.createIntent(context));
                }
                break;
            case R.id.ll_about_us:
                //关于我们
                toActivity(ProtocolActivity.createIntent(context, "关于我们", "ELECTROMOBILE_ABOUT_US"));
                break;
            case R.id.ll_message_center:
                //消息中心
                Intent it = new Intent(getActivity(), SimpleBackActivity.class);
                it.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, SimpleBackPage.MESSAGE_CENTER.getValue());
                if (AccountHelper.checkLogin(context, it)) {
                    MessageHelper.getInstance().setCurrentMessage(mLatestMessageTime);
                    UIHelper.showSimpleBack(context, SimpleBackPage.MESSAGE_CENTER);
                }
                break;
            case R.id.ll_set_up:
                //设置
                toActivity(SettingActivity.createIntent(context), 1);
                break;
            case R.id.tv_nick_name:
                //昵称
                if (AccountHelper.checkLogin(context, PersonInfoActivity.createIntent(context))) {
                    toActivity(PersonInfoActivity.createIntent(context));
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment skips the refresh; becoming visible reloads the message badge and the
        // user info.
        isCurrentFragment = !hidden;
        if (isCurrentFragment) {
            initData();
            fillUI();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only when the last onHiddenChanged left this fragment visible.
        if (isCurrentFragment) {
            initData();
            fillUI();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_LOGOUT means logout, whatever the request code was.
        if (resultCode == SettingActivity.RESULT_CODE_LOGOUT) {
            //退出登录
            fillUI();
            notifyLoginOut();
        }
    }

    /**
     * 通知退出登录
     */
    private void notifyLoginOut() {
        // Any local receiver registered for this action is told of the logout through resultCode
        // RESULT_CODE_LOGOUT.
        Intent intent = new Intent(MainActivity.LOGIN_RESULT_RECEIVED_ACTION);
        intent.putExtra("resultCode", SettingActivity.RESULT_CODE_LOGOUT);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 获取最近消息回调
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String json, Exception e) {
            if (what == 1) {
                //获取最近消息
                Type type = new TypeToken<ResultBean<Message>>() {
                }.getType();
                ResultBean<Message> resultBean = GsonUtil.createGson().fromJson(json, type);
                // An unparsable body or a code other than 200 leaves the badge as it was.
                if (resultBean != null && resultBean.getCode() == 200) {
                    Message msg = resultBean.getResult();
                    //获取本地的时间戳
                    Long currentMsg = MessageHelper.getInstance().getCurrentMessage();
                    //最近消息的时间戳
                    Long msgNoticeTime = msg.getTime() == null ? 0 : msg.getTime();
                    mLatestMessageTime = msgNoticeTime;
                    // Strictly newer only: stored 1000 and server 1500 shows the badge, while 1500
                    // and 1500 hides it.
                    if (currentMsg < msgNoticeTime) {
                        mMessageNotice.setVisibility(View.VISIBLE);
                    } else {
                        mMessageNotice.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
}
