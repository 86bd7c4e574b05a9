/*
 * Receives broadcasts from the JPush SDK and branches on the intent action. A registration
 * broadcast stores the device's registration id in a static field that other code can read. A
 * custom-message broadcast has its EXTRA parsed as JSON; when type is "2" the message text and id
 * are sent as a local broadcast for MainActivity. Any exception raised while handling a broadcast
 * is caught and only printed.
 */
package com.lorvalix.electro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.util.Log;

/**
 * Handles push broadcasts by action. Every branch except registration and custom messages only
 * logs; a notice custom message is handed to MainActivity for its pop-up.
 */
public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";
    private static String USER_TYPE = "1";//用户
    private static String NOTICE_TYPE = "2";//公告

    /**
     * Set only when a registration broadcast arrives; null before then and after the process
     * restarts.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // An intent with no extras is ignored entirely, whatever its action, so even
            // connection broadcasts without extras are dropped here.
            if (null == bundle) {
                return;
            }
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) { //若为获取注册id广播，则获取RegistrationID
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息(title为): " + bundle.getString("cn.jpush.android.TITLE"));
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息(extra为): " + bundle.getString("cn.jpush.android.EXTRA"));
                Log.d(TAG, "[message]:" + bundle.getString("cn.jpush.android.MESSAGE"));
                // Failures inside processCustomMessage, such as a missing or malformed EXTRA, end
                // in the catch below.
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                //随带的附加数据
                String extraData = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extraData)) {
                    Log.d(TAG, "[MyReceiver] 接收到推送下来的通知附加字段" + extraData);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the broadcast carries no connection flag.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // The error is only printed, so a broadcast that fails part-way is dropped without any
            // retry.
            e.printStackTrace();
        }
    }

    /**
     * 处理自定义消息
     *
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // type is compared as a String against "1" for user messages and "2" for notices; for
        // example EXTRA {"type":"2","id":"7"} sends a local broadcast with id "7" and the pushed
        // message as content, and any other type does nothing.
        JSONObject extraJson = JSONObject.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
        String type = extraJson.getString("type");
        if (USER_TYPE.equals(type)) {
            // getInteger returns an Integer that is unboxed here, so a missing statusCode throws
            // and ends in onReceive's catch.
            int statusCode = extraJson.getInteger("statusCode");
        } else if (NOTICE_TYPE.equals(type)) {
            // 交给运行中的 MainActivity 弹窗显示
            Intent intent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            intent.putExtra("content", bundle.getString("cn.jpush.android.MESSAGE"));
            intent.putExtra("id", extraJson.getString("id"));
            // A local broadcast reaches only receivers registered in this process for this action,
            // so if none is registered when it arrives the notice is dropped.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


}
