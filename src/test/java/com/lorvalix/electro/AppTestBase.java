package com.lorvalix.electro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.electro.application.DdcBaseApplication;
import com.lorvalix.electro.manager.CacheManager;
import com.lorvalix.electro.manager.DdcHttpManager;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.UccpWebPlugin;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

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
}
