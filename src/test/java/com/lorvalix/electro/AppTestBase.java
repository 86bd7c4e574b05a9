package com.lorvalix.electro;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.manager.CacheManager;
import com.lorvalix.electro.manager.DdcHttpManager;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.UccpWebPlugin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the stand-in backend on the port the app's server-address
 * setting names, a fresh process state for each test (Robolectric keeps static fields between
 * tests, a real process start would not), and helpers to wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            try {
                server = StubServer.start(18090);
            } catch (BindException alreadyRunning) {
                // Another test class of this JVM started it.
            }
        }
    }

    @Before
    public void freshProcess() throws Exception {
        setStatic(AccountHelper.class, "mActivity", null);
        setStatic(AccountHelper.class, "toIntent", null);
        setStatic(AccountHelper.class, "mAccountLoginInterface", null);
        setStatic(AccountHelper.class, "instances", null);
        setStatic(DdcHttpManager.class, "instance", null);
        setStatic(CacheManager.class, "instance", null); // holds the previous test's preferences
        SettingUtil.cache = true;
        setStatic(UccpWebPlugin.class, "mUccpWebInterface", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        AccountHelper.init((DdcBaseApplication) RuntimeEnvironment.getApplication());
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Signs in at the stand-in sign-in service and stores the token and status as the app does. */
    protected static String login(String name, int status) {
        String token = server != null ? server.login(name, false) : null;
        if (token == null) throw new IllegalStateException("stub server not started");
        AccountHelper.saveTokenStorage(token);
        AccountHelper.saveUserStatus(status);
        return token;
    }

    /** Runs the main looper until the condition holds (the app's requests run on real threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending requests finish for a while, for checks that nothing changes. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** All visible texts below the view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The fragment of that class now on screen, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.isVisible()) return cls.cast(f);
        return null;
    }

    protected static void clickTab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        settle(300);
    }

    /** Taps the view a moment after the last tap (the screens ignore a second tap within 500 ms). */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        settle(50);
    }

    /** The view below root whose text is exactly the text, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Taps the entry with this text in the latest dialog. */
    protected static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View hit = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text + " in\n" + texts(dialog.getWindow().getDecorView()), hit);
        tap(hit);
    }

    /** The screen's base list. */
    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.rvBaseRecycler);
    }

    protected static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Answers the activity's open permission request as the system's dialog does: one answer for all, or one each. */
    protected static void answerPermissions(Activity activity, boolean... grant) {
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.intent.getAction()))
            ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            boolean granted = grant[grant.length == 1 ? 0 : i];
            if (granted) shadowOf(activity.getApplication()).grantPermissions(names[i]);
            else shadowOf(activity.getApplication()).denyPermissions(names[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Puts pictures on the device (media store) and grants what the picker and the add screens ask. */
    protected static void devicePhotos(String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ContentResolver resolver = app.getContentResolver();
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /** GET on a URL, as the user with that token (none if null). */
    protected static String httpGet(String url, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Hands the screen's request listener (request 0) a reply body, as the HTTP manager does. */
    protected static void reply(Activity screen, String body) throws Exception {
        Field field = screen.getClass().getDeclaredField("listener");
        field.setAccessible(true);
        ((OnHttpResponseListener) field.get(screen)).onHttpResponse(0, body, null);
    }

    /** Runs the steps with the stand-in backend stopped, so no request is answered; then starts it again. */
    protected static void offline(ThrowingRunnable steps) throws Throwable {
        server.stop();
        try {
            steps.run();
        } finally {
            for (int tries = 1; ; tries++) {
                try {
                    server = StubServer.start(18090);
                    break;
                } catch (BindException portStillClosing) {
                    if (tries == 50) throw portStillClosing;
                    Thread.sleep(100);
                }
            }
        }
    }

    /** What the server holds for the token's user (the reply of a GET on its API). */
    protected static JsonObject serverGet(String path, String token) throws Exception {
        return JsonParser.parseString(httpGet(server.baseUrl() + path, token)).getAsJsonObject();
    }
}
