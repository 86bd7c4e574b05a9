package com.lorvalix.electro.core;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.fragment.HomeNoLoginFragment;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.Prevention;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.UserInfo;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.model.VehicleDetail;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The stand-in backend through the app's own HttpRequest/DdcHttpManager: multipart uploads with
 * files, paging and search, and the token check's 2001 path.
 */
public class ServerThroughHttpRequestTest extends AppTestBase {
    private static final Type VEHICLES = new TypeToken<ResultBean<PageBean<Vehicle>>>() {}.getType();
    private static final Type KNOWLEDGE = new TypeToken<ResultBean<PageBean<Prevention>>>() {}.getType();
    private static final Type DETAIL = new TypeToken<ResultBean<VehicleDetail>>() {}.getType();
    private static final Type USER = new TypeToken<ResultBean<UserInfo>>() {}.getType();

    /** Runs one request and returns the reply parsed as the screens parse it. */
    private static <T> ResultBean<T> call(Type type, Consumer<OnHttpResponseListener> request) {
        String[] reply = new String[1];
        boolean[] done = new boolean[1];
        request.accept((code, json, e) -> {
            reply[0] = json;
            done[0] = true;
        });
        waitUntil(() -> done[0]);
        return GsonUtil.createGson().fromJson(reply[0], type);
    }

    private static byte[] fetch(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(url, 200, r.code());
            return r.body().bytes();
        }
    }

    @Test
    public void registrationWithTwoPhotosComesBackWithWorkingPhotoUrls() throws Exception {
        login("孙七车行", 2011);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File front = new File(dir, "front.png"), side = new File(dir, "side.png");
        byte[] frontBytes = new byte[5000], sideBytes = "side photo".getBytes("UTF-8");
        for (int i = 0; i < frontBytes.length; i++) frontBytes[i] = (byte) i;
        Files.write(front.toPath(), frontBytes);
        Files.write(side.toPath(), sideBytes);

        ResultBean<String> added = call(new TypeToken<ResultBean<String>>() {}.getType(), l -> HttpRequest.carAdd(
                "孙七", "13800000007", "340102199001011234", "LVSUN0007", "01", "雅迪", "d001", "a340102", "长江路1号", "",
                "1", "1", new File[0], new File[]{front, side}, new File[0], new File[0], 1, l));
        assertEquals(200, added.getCode());

        // Search by the VIN finds it in the list, with the first photo as thumbnail.
        ResultBean<PageBean<Vehicle>> list = call(VEHICLES, l -> HttpRequest.getVehicleList("LVSUN0007", "1", "20", 1, l));
        assertEquals(1, list.getResult().getItems().size());
        Vehicle v = list.getResult().getItems().get(0);
        assertEquals(added.getResult(), v.getId());
        assertEquals("孙七", v.getOwnerName());

        ResultBean<VehicleDetail> detail = call(DETAIL, l -> HttpRequest.getVehicleDetail(v.getId(), 1, l));
        VehicleDetail d = detail.getResult();
        assertEquals("13800000007", d.getOwnerPhoneNo());
        assertEquals("黑色", d.getEleColorName());
        assertEquals("瑶海区派出所", d.getRecommendUnit());
        String[] photos = d.getThumbnail().split(",");
        assertEquals(2, photos.length);
        assertEquals(photos[0], v.getThumbnail());
        for (String url : photos) assertTrue(url, url.startsWith(HttpRequest.URL_BASE));
        assertArrayEquals(frontBytes, fetch(photos[0]));
        assertArrayEquals(sideBytes, fetch(photos[1]));

        // Another user's list does not hold it.
        login("周八车行", 2011);
        ResultBean<PageBean<Vehicle>> other = call(VEHICLES, l -> HttpRequest.getVehicleList("LVSUN0007", "1", "20", 1, l));
        assertEquals(0, other.getResult().getItems().size());
    }

    private static List<Prevention> knowledge(String keySearch, String pageNum, String pageSize) {
        ResultBean<PageBean<Prevention>> bean = call(KNOWLEDGE, l -> HttpRequest.getKnowledgeList(keySearch, pageNum, pageSize, 1, l));
        return bean.getResult().getItems();
    }

    @Test
    public void pagingAndSearchChangeWhatComesBack() {
        List<Prevention> first = knowledge(null, "1", "10");
        List<Prevention> third = knowledge(null, "3", "10");
        List<Prevention> beyond = knowledge(null, "4", "10");
        assertEquals(10, first.size());
        assertEquals("k01", first.get(0).getId());
        assertEquals("防范知识1：停车要上锁", first.get(0).getAkTitle());
        assertEquals(3, third.size());
        assertEquals("k21", third.get(0).getId());
        assertEquals(0, beyond.size());

        List<Prevention> found = knowledge("电瓶", "1", "20");
        assertTrue(found.size() > 0 && found.size() < 23);
        for (Prevention p : found) assertTrue(p.getAkTitle(), (p.getAkTitle() + p.getAkContent()).contains("电瓶"));
    }

    @Test
    public void tokenCheckAnswers2001WithoutAKnownToken() {
        assertEquals(2001, call(USER, l -> HttpRequest.checkLogin(RuntimeEnvironment.getApplication(), 1, l)).getCode());
        assertEquals(2001, call(VEHICLES, l -> HttpRequest.getVehicleList("", "1", "20", 1, l)).getCode());

        login("吴九", 2012);
        ResultBean<UserInfo> owner = call(USER, l -> HttpRequest.checkLogin(RuntimeEnvironment.getApplication(), 1, l));
        assertEquals(200, owner.getCode());
        assertEquals("吴九", owner.getResult().getName());
        AccountHelper.saveUserStatus(2011);
        assertEquals(2011, call(USER, l -> HttpRequest.checkLogin(RuntimeEnvironment.getApplication(), 1, l)).getCode());

        // A token the sign-in service never gave: the start's check clears the session and says so.
        AccountHelper.saveTokenStorage("stale-token");
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof HomeNoLoginFragment && f.isVisible()) return true;
            return false;
        });
        assertEquals(main.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(AccountHelper.getTokenStorage());
        assertNull(AccountHelper.getUser_2().getName());
    }
}
