/*
 * Sends JPush broadcasts to the app and reads what JPushReceiver logged under its own tag. push()
 * clears the log first, restricts the intent to the app's package so the manifest receiver gets
 * it, and waits briefly before collecting the lines. The first test walks each action the receiver
 * handles and its effect on regId; the second follows a type 2 message into the
 * JPushMessageActivity pop-up through close, view signed out, view signed in and view with no id,
 * then opens and closes VisitorMessageActivity.
 */
package com.lorvalix.electro.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.JPushMessageActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.NoticeDetailsActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.activity.VisitorMessageActivity;
import com.lorvalix.electro.receiver.JPushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JPushReceiver takes each push broadcast by its action; the two pop-ups open and close. */
public class PushTest extends NewsBase {

    private static String push(String action, Bundle extras) {
        ShadowLog.clear();
        // setPackage makes the broadcast go only to receivers in this app's package, where
        // JPushReceiver is declared.
        Intent intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) intent.putExtras(extras);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Gives the receiver time to run before its log lines are collected.
        settle(50);
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushReceiver")) out.append(item.msg).append('\n');
        return out.toString();
    }

    /**
     * Builds a Bundle from key and value pairs, e.g. ("a","1","b","2") gives {a=1, b=2}; an odd
     * count would fail on kv[i + 1].
     */
    private static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    @Test
    public void receiverTakesEachActionAsCoded() {
        // regId is static, so it is reset to keep a value from another test out of the checks
        // below.
        JPushReceiver.regId = null;
        // A registration broadcast with no extras logs nothing and leaves regId null.
        assertEquals("", push("cn.jpush.android.intent.REGISTRATION", null));
        assertNull("no extras: ignored", JPushReceiver.regId);
        // With the id extra, regId takes the given value.
        push("cn.jpush.android.intent.REGISTRATION", extras("cn.jpush.android.REGISTRATION_ID", "reg-42"));
        assertEquals("reg-42", JPushReceiver.regId);

        String log = push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.TITLE", "标题",
                "cn.jpush.android.MESSAGE", "您的登记已审核", "cn.jpush.android.EXTRA", "{\"type\":1,\"statusCode\":2011}"));
        // A custom message logs its title and its message text.
        assertTrue(log, log.contains("自定义消息(title为): 标题") && log.contains("[message]:您的登记已审核"));
        // 缺少 statusCode 或 EXTRA 不是 JSON：异常被接收器吞掉，不崩溃
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.EXTRA", "{\"type\":\"1\"}"));
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.EXTRA", "not json"));

        log = push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", extras("cn.jpush.android.EXTRA", "{\"id\":\"n01\"}"));
        // A received notification logs its EXTRA JSON as given.
        assertTrue(log, log.contains("通知附加字段{\"id\":\"n01\"}"));
        assertTrue(push("cn.jpush.android.intent.NOTIFICATION_OPENED", new Bundle()).contains("用户点击打开了通知"));
        assertTrue(push("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", extras("cn.jpush.android.EXTRA", "x"))
                .contains("RICH PUSH CALLBACK: x"));
        Bundle connection = new Bundle();
        connection.putBoolean("cn.jpush.android.CONNECTION_CHANGE", true);
        // A connection change logs the boolean state it carries.
        assertTrue(push("cn.jpush.android.intent.CONNECTION", connection).contains("connected state change to true"));
        // None of the later actions changed the stored registration id.
        assertEquals("reg-42", JPushReceiver.regId);
    }

    /** A notice push (type 2) reaches the manifest's receiver and comes up over the app as the pop-up. */
    @Test
    public void noticePushPopupOpensNewsOrClosesAndVisitorPopupCloses() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Drains earlier starts so the next intent is the one the push caused.
        started(main);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.MESSAGE", "有新的资讯",
                "cn.jpush.android.EXTRA", "{\"type\":2,\"id\":\"n01\"}"));
        Intent shown = nextStarted(main);
        // The type 2 message leads MainActivity to start the pop-up.
        assertEquals(JPushMessageActivity.class.getName(), shown.getComponent().getClassName());
        JPushMessageActivity popup = start(JPushMessageActivity.class, shown);
        assertTrue(texts(popup).contains("有新的资讯"));
        // Close only finishes the pop-up.
        popup.findViewById(R.id.btn_close).performClick();
        assertTrue(popup.isFinishing());

        // 未登录时“查看”先去登录，弹窗关闭
        popup = start(JPushMessageActivity.class, shown);
        popup.findViewById(R.id.btn_view).performClick();
        assertTrue(popup.isFinishing());
        String opened = started(main);
        // Signed out, view finishes the pop-up and sends the user to role selection.
        assertTrue(opened, opened.contains(RoleSelectActivity.class.getName()));

        login("周八", 200);
        popup = start(JPushMessageActivity.class, shown);
        popup.findViewById(R.id.btn_view).performClick();
        Intent news = nextStarted(popup);
        assertEquals(NoticeDetailsActivity.class.getName(), news.getComponent().getClassName());
        // Signed in, view opens the news page with the id from the EXTRA JSON under "INTENT_ID".
        assertEquals("n01", news.getStringExtra("INTENT_ID"));

        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras("cn.jpush.android.MESSAGE", "无编号",
                "cn.jpush.android.EXTRA", "{\"type\":\"2\"}"));
        // A type given as the string "2" still brings up the pop-up.
        popup = start(JPushMessageActivity.class, nextStarted(main));
        popup.findViewById(R.id.btn_view).performClick();
        // Without an id, view shows a toast, finishes the pop-up and starts nothing.
        assertEquals("查看失败", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isFinishing());
        assertNull(nextStarted(popup));

        // VisitorMessageActivity.show starts the visitor pop-up from the given activity; it stays
        // open until its close button is tapped.
        VisitorMessageActivity.show(main);
        Activity visitor = start(VisitorMessageActivity.class, nextStarted(main));
        assertFalse(visitor.isFinishing());
        visitor.findViewById(R.id.btn_close).performClick();
        assertTrue(visitor.isFinishing());
    }
}
