package com.lorvalix.electro.claims;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;

import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the claims / tip-off / case tests: tabs, list rows, texts in dialogs, the server's view. */
abstract class ClaimsTestBase extends AppTestBase {

    static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        settle(100);
    }

    /** Taps the view a moment after the last tap (the screens ignore a second tap within 500 ms). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static View fragmentView(FragmentActivity activity, Class<? extends Fragment> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The latest start of that screen by the activity, passing over the others (permission requests). */
    static Intent started(Activity activity, Class<? extends Activity> cls) {
        Intent found = null;
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity))
            if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        return found;
    }

    /** Answers the activity's open permission request as the system's dialog does (grant or deny all). */
    static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.intent.getAction()))
            ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) shadowOf(activity.getApplication()).grantPermissions(names);
        else shadowOf(activity.getApplication()).denyPermissions(names);
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Taps the list row showing the text. */
    static void clickRow(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Taps the view of the dialog whose text is exactly the text. */
    static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + texts(dialog.getWindow().getDecorView()));
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** What the server holds for the token's user (result of a GET on its API). */
    static JsonObject serverGet(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
