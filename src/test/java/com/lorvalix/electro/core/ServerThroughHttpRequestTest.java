/*
 * Drives the app's own HttpRequest calls against the test server and checks what comes back.
 * call() turns the asynchronous listener into a blocking wait and parses the raw JSON with the
 * app's Gson setup, while fetch() downloads a URL directly with a fresh OkHttp client. The single
 * test uploads a registration with two photo files, finds it by VIN in the list, reads its detail,
 * downloads both photo URLs and compares their bytes with what was written, then signs in as
 * another user to see the record is not listed for them.
 */
package com.lorvalix.electro.core;


import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.model.VehicleDetail;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in backend through the app's own HttpRequest/DdcHttpManager: multipart uploads with
 * files whose photo links serve them back, kept apart per user. (Paging: FrameworkRulesTest; the
 * token check's 2001 path: account/LoginTest.)
 */
public class ServerThroughHttpRequestTest extends AppTestBase {
    /**
     * The anonymous TypeToken subclass keeps the full nested generic type at runtime, which Gson
     * needs to build PageBean and Vehicle objects instead of plain maps; both list calls share it.
     */
    private static final Type VEHICLES = new TypeToken<ResultBean<PageBean<Vehicle>>>() {}.getType();
    private static final Type DETAIL = new TypeToken<ResultBean<VehicleDetail>>() {}.getType();

    /** Runs one request and returns the reply parsed as the screens parse it. */
    private static <T> ResultBean<T> call(Type type, Consumer<OnHttpResponseListener> request) {
        // One-element arrays let the listener lambda hand values out, since captured locals must
        // be effectively final.
        String[] reply = new String[1];
        boolean[] done = new boolean[1];
        // Only the JSON text is kept; the code and exception arguments are ignored, so a failed
        // request is seen only through what reply[0] then holds.
        request.accept((code, json, e) -> {
            reply[0] = json;
            done[0] = true;
        });
        // Blocks until the listener has run, so the parse below never sees an unset reply.
        waitUntil(() -> done[0]);
        // Parsing with GsonUtil.createGson() applies the same Gson configuration the screens use,
        // so field mapping matches theirs.
        return GsonUtil.createGson().fromJson(reply[0], type);
    }

    private static byte[] fetch(String url) throws Exception {
        // The client is built per call and the try-with-resources closes the response, releasing
        // its connection once the body is read.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The URL is the failure message, so a broken photo link names itself.
            assertEquals(url, 200, r.code());
            return r.body().bytes();
        }
    }

    @Test
    public void registrationWithTwoPhotosComesBackWithWorkingPhotoUrls() throws Exception {
        // Signing in first makes the new record belong to this user, which the check at the end
        // relies on.
        login("孙七车行", 2011);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File front = new File(dir, "front.png"), side = new File(dir, "side.png");
        // The front file is 5000 bytes counting 0 to 255 and wrapping (the byte cast turns 256
        // into 0), so it holds zero and high bytes; a byte-exact comparison then catches any
        // text-style mangling on upload or download.
        byte[] frontBytes = new byte[5000], sideBytes = "side photo".getBytes("UTF-8");
        for (int i = 0; i < frontBytes.length; i++) frontBytes[i] = (byte) i;
        Files.write(front.toPath(), frontBytes);
        Files.write(side.toPath(), sideBytes);

        // Both photos go in the second file array and the other three arrays are empty; the call's
        // listener is the one call() supplies.
        ResultBean<String> added = call(new TypeToken<ResultBean<String>>() {}.getType(), l -> HttpRequest.carAdd(
                "孙七", "13800000007", "340102199001011234", "LVSUN0007", "01", "雅迪", "d001", "a340102", "长江路1号", "",
                "1", "1", new File[0], new File[]{front, side}, new File[0], new File[0], 1, l));
        // A code of 200 marks the add as accepted; its result is the new record's id, checked
        // against the list below.
        assertEquals(200, added.getCode());

        // Search by the VIN finds it in the list, with the first photo as thumbnail.
        ResultBean<PageBean<Vehicle>> list = call(VEHICLES, l -> HttpRequest.getVehicleList("LVSUN0007", "1", "20", 1, l));
        // The VIN as keyword, page "1" of size "20", must match exactly the one record just added.
        assertEquals(1, list.getResult().getItems().size());
        Vehicle v = list.getResult().getItems().get(0);
        assertEquals(added.getResult(), v.getId());
        assertEquals("孙七", v.getOwnerName());

        ResultBean<VehicleDetail> detail = call(DETAIL, l -> HttpRequest.getVehicleDetail(v.getId(), 1, l));
        VehicleDetail d = detail.getResult();
        assertEquals("13800000007", d.getOwnerPhoneNo());
        // These names are not among carAdd's arguments, so the detail reply has to supply them
        // from the codes it was given.
        assertEquals("黑色", d.getEleColorName());
        assertEquals("瑶海区派出所", d.getRecommendUnit());
        // The thumbnail field holds all photo URLs joined by commas, in upload order, so the first
        // entry equals the list's thumbnail.
        String[] photos = d.getThumbnail().split(",");
        assertEquals(2, photos.length);
        assertEquals(photos[0], v.getThumbnail());
        // Every photo URL lies under HttpRequest.URL_BASE, the same host the requests went to.
        for (String url : photos) assertTrue(url, url.startsWith(HttpRequest.URL_BASE));
        // The downloaded bytes must equal the written file exactly, the front photo at index 0 and
        // the side photo at index 1.
        assertArrayEquals(frontBytes, fetch(photos[0]));
        assertArrayEquals(sideBytes, fetch(photos[1]));

        // Another user's list does not hold it.
        login("周八车行", 2011);
        // Same search as the owner's, but under the second login it must return no items, since
        // records are kept apart per user.
        ResultBean<PageBean<Vehicle>> other = call(VEHICLES, l -> HttpRequest.getVehicleList("LVSUN0007", "1", "20", 1, l));
        assertEquals(0, other.getResult().getItems().size());
    }
}
