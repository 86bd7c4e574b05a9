package com.lorvalix.electro.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.linking.mediapicker.PickerAndTakerActivity;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.util.HttpRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the registration tests: screens started for a result, records made beforehand, server reads. */
abstract class RegTestBase extends AppTestBase {
    protected String token;
    /** The launcher screen of home(), to pause and resume it as when another screen covers it. */
    protected ActivityController<MainActivity> mainScreen;

    static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /** Signs in and opens the app at its launcher, waiting for the given tab-0 screen. */
    <T extends Fragment> T home(String name, int status, Class<T> tab0) {
        token = login(name, status);
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity main = mainScreen.get();
        waitUntil(() -> shown(main, tab0) != null);
        return shown(main, tab0);
    }

    /** Opens the screen the parent has just started, with the very Intent it built. */
    static <T extends Activity> T opened(Activity parent, Class<T> cls) {
        Intent next = nextStarted(parent);
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T child = Robolectric.buildActivity(cls, next).setup().get();
        lastIntent = next;
        return child;
    }

    private static Intent lastIntent;

    /** Hands the finished child's result back to the parent that started it. */
    static void returnTo(Activity parent, Activity child) {
        settle(50);
        shadowOf(parent).receiveResult(lastIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(50);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void typeInto(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list row at position (the list is laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the media picker the add screen has started: taps the first count pictures, then done. */
    static void pickPhotos(Activity addScreen, int count) {
        PickerAndTakerActivity picker = opened(addScreen, PickerAndTakerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.mp_media_list);
        for (int i = 0; i < count; i++) tap(row(grid, i));
        click(picker, R.id.mp_done);
        returnTo(addScreen, picker);
    }

    /** Gives the seller a complete shop profile, as the shop screen saves it. */
    static void shopSaved() {
        AtomicReference<String> reply = new AtomicReference<>();
        HttpRequest.vehicleShopManage("测试车行", "0551-7654321", "雅迪", "长江路9号", "d001", "瑶海区派出所", null, 1, (code, json, e) -> reply.set(json));
        waitUntil(() -> reply.get() != null);
    }

    /** Registers a record the way the add screens do (vehicleAdd; photos as invoices), for tests that need one already there. */
    static String registered(String owner, String type, String vin, String batteries, File... photos) {
        AtomicReference<String> reply = new AtomicReference<>();
        HttpRequest.vehicleAdd(owner, "13800000000", "340102199001011234", vin, batteries, "雅迪", null, null, "长江路1号", "03",
                "1", type, new File[0], new File[0], new File[0], photos, 1, (code, json, e) -> reply.set(json));
        waitUntil(() -> reply.get() != null);
        return JsonParser.parseString(reply.get()).getAsJsonObject().get("result").getAsString();
    }

    static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** What the server holds: GET a route as the signed-in user, the ResultBean's result. */
    JsonObject held(String path) throws Exception {
        JsonObject bean = serverGet(path, token);
        return bean.get("result").isJsonObject() ? bean.getAsJsonObject("result") : bean;
    }

    /** The user's registrations on the server (first page of 100). */
    int heldCount() throws Exception {
        return held("electromobile/_list?pageNum=1&pageSize=100").get("total").getAsInt();
    }
}
