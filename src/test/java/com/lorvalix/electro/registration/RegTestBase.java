package com.lorvalix.electro.registration;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the registration tests: taps, screens started for a result, the media store, server reads. */
abstract class RegTestBase extends AppTestBase {
    protected String token;
    /** The launcher screen of home(), to pause and resume it as when another screen covers it. */
    protected ActivityController<MainActivity> mainScreen;

    /** Taps a view the way a user does: some time after the last tap (screens drop fast double taps). */
    static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        settle(50);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** Signs in and opens the app at its launcher, waiting for the given tab-0 screen. */
    <T extends Fragment> T home(String name, int status, Class<T> tab0) {
        token = login(name, status);
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity main = mainScreen.get();
        waitUntil(() -> fragment(main, tab0) != null && fragment(main, tab0).getView() != null);
        return fragment(main, tab0);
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

    static void typeInto(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list row at position (the list is laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the entry with this text in the latest dialog. */
    static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View hit = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, hit);
        click(hit);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    /** Puts pictures on the device (media store) and grants what the picker and the add screens ask. */
    static void devicePhotos(String... names) throws Exception {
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

    /** Runs the media picker the add screen has started: taps the first count pictures, then done. */
    static void pickPhotos(Activity addScreen, int count) {
        PickerAndTakerActivity picker = opened(addScreen, PickerAndTakerActivity.class);
        RecyclerView grid = picker.findViewById(R.id.mp_media_list);
        for (int i = 0; i < count; i++) click(row(grid, i));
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
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            JsonObject bean = JsonParser.parseString(body).getAsJsonObject();
            return bean.get("result").isJsonObject() ? bean.getAsJsonObject("result") : bean;
        }
    }

    /** The user's registrations on the server (first page of 100). */
    int heldCount() throws Exception {
        return held("electromobile/_list?pageNum=1&pageSize=100").get("total").getAsInt();
    }
}
