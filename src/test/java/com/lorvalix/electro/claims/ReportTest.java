package com.lorvalix.electro.claims;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.linking.mediapicker.PickerAndTakerActivity;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.ReportActivity;
import com.lorvalix.electro.activity.ReportDetailsActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.fragment.PersonalCenterFragment;
import com.lorvalix.electro.fragment.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tip-off from tab 2 with photos and a unit picked by county, then "my reports". */
public class ReportTest extends ClaimsTestBase {

    private static final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity asks for camera and storage at start; the user allows both. */
    private static MainActivity reportTab() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        answerPermissions(main, true);
        clickTab(main, 2);
        return main;
    }

    /** The add cell of the media grid. */
    private static void tapAddCell(View report) {
        RecyclerView grid = report.findViewById(R.id.recycler_view);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        tap(grid.getChildAt(grid.getChildCount() - 1));
    }

    /** Picks the county's unit on the unit screen the report screen started, and hands its result back. */
    static void pickUnit(ShadowActivity caller, Intent unitScreen, String county, String unit) {
        assertEquals(SimpleBackActivity.class.getName(), unitScreen.getComponent().getClassName());
        SimpleBackActivity units = start(SimpleBackActivity.class, unitScreen);
        waitUntil(() -> texts(units).contains("瑶海区派出所"));
        settle(300); // the county list arrives with the unit list
        tap(units.findViewById(R.id.tv_county_select));
        tapInDialog(county);
        tapInDialog("确定");
        waitUntil(() -> texts(units).contains(unit) && !texts(units).contains("瑶海区派出所"));
        clickRow(units.getWindow().getDecorView(), R.id.rvBaseRecycler, unit);
        assertTrue(units.isFinishing());
        caller.receiveResult(unitScreen, shadowOf(units).getResultCode(), shadowOf(units).getResultIntent());
    }

    @Test
    public void tipOffWithPhotosAndUnitReachesServerAndMyReports() throws Exception {
        String token = login("刘一", 2012); // the seed holds two earlier reports of 刘一's, with replies
        devicePhotos("a.jpg", "b.jpg");
        MainActivity main = reportTab();
        View report = shown(main, ReportFragment.class).getView();
        ((EditText) report.findViewById(R.id.et_report_input)).setText("南七小区车棚夜里有人撬电瓶");
        assertTrue(texts(report).contains("13/80"));

        tapAddCell(report);
        Intent pick = started(main, PickerAndTakerActivity.class);
        assertEquals(PickerAndTakerActivity.class.getName(), pick.getComponent().getClassName());
        PickerAndTakerActivity picker = start(PickerAndTakerActivity.class, pick);
        RecyclerView media = picker.findViewById(R.id.mp_media_list);
        assertEquals(2, media.getChildCount());
        tap(media.getChildAt(0));
        tap(media.getChildAt(1));
        tap(picker.findViewById(R.id.mp_done));
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, ((RecyclerView) report.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tapAddCell(report); // picked again, then cancelled: the two stay
        shadowOf(main).receiveResult(started(main, PickerAndTakerActivity.class), Activity.RESULT_CANCELED, new Intent());

        tap(report.findViewById(R.id.ll_report_unit));
        pickUnit(shadowOf(main), nextStarted(main), "包河区", "包河区派出所");
        assertTrue(texts(report).contains("包河区派出所"));

        tap(report.findViewById(R.id.btn_submit));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正在上报100%", shadowOf(progress).getMessage().toString());
        assertTrue(texts(report).contains("0/80"));

        JsonObject list = serverGet("electromobile/myCase/_list", token).getAsJsonObject("result");
        assertEquals(3, list.get("total").getAsInt());
        String id = list.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject held = serverGet("electromobile/myCase/info/" + id, token).getAsJsonObject("result");
        assertEquals("南七小区车棚夜里有人撬电瓶", held.get("reportContent").getAsString());
        assertEquals(2, held.get("thumbnail").getAsString().split(",").length);

        // 我的 → 我的上报 → the new report's page, not yet answered; an earlier one with the back office's reply
        clickTab(main, 4);
        tap(shown(main, PersonalCenterFragment.class).getView().findViewById(R.id.ll_my_report));
        Intent mine = nextStarted(main);
        SimpleBackActivity reports = start(SimpleBackActivity.class, mine);
        waitUntil(() -> texts(reports).contains("南七小区车棚夜里有人撬电瓶"));
        clickRow(reports.getWindow().getDecorView(), R.id.rvBaseRecycler, "南七小区车棚夜里有人撬电瓶");
        Intent page = nextStarted(reports);
        assertEquals(ReportDetailsActivity.class.getName(), page.getComponent().getClassName());
        ReportDetailsActivity details = start(ReportDetailsActivity.class, page);
        waitUntil(() -> texts(details).contains("南七小区车棚夜里有人撬电瓶"));
        assertTrue(texts(details).contains("暂无回复"));
        clickRow(reports.getWindow().getDecorView(), R.id.rvBaseRecycler, "二手市场有人低价卖电动车");
        ReportDetailsActivity replied = start(ReportDetailsActivity.class, nextStarted(reports));
        waitUntil(() -> texts(replied).contains("您举报的线索已收到，我们将尽快核查。"));
        // a reply that is no JSON (an error page) shows the error layout
        ReportDetailsActivity failed = start(ReportDetailsActivity.class, page);
        settle(300);
        reply(failed, "<html><body>502 Bad Gateway</body></html>");
        assertEquals(View.VISIBLE, failed.findViewById(R.id.error_layout).getVisibility());
    }

    /** The county picker confirmed before the counties arrived (here: none arrive) picks nothing. */
    @Test
    public void countyPickerWithoutCountiesPicksNothing() throws Throwable {
        offline(() -> {
            MainActivity main = reportTab();
            tap(shown(main, ReportFragment.class).getView().findViewById(R.id.ll_report_unit));
            SimpleBackActivity units = start(SimpleBackActivity.class, nextStarted(main));
            TextView county = units.findViewById(R.id.tv_county_select);
            String before = county.getText().toString();
            tap(county);
            tapInDialog("确定");
            assertEquals(before, county.getText().toString());
            settle(300); // the failed requests end here, not in the next test
        });
    }

    /** The tip-off screen (twin of the tab) without a token: submit goes to login and sends nothing. */
    @Test
    public void tipOffScreenWithoutTokenGoesToLoginAndSendsNothing() {
        ReportActivity report = start(ReportActivity.class, new Intent(app, ReportActivity.class));
        ((EditText) report.findViewById(R.id.et_report_input)).setText("有人销赃");
        tap(report.findViewById(R.id.ll_unit));
        shadowOf(report).receiveResult(nextStarted(report), 200, new Intent().putExtra("unitName", "包河区派出所").putExtra("unitId", "d002"));
        tap(report.findViewById(R.id.btn_submit));
        assertEquals(RoleSelectActivity.class.getName(), nextStarted(report).getComponent().getClassName());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // no upload started
    }

    /** Empty text, a withdrawn agreement or no unit is refused with its toast, and nothing is sent. */
    @Test
    public void tipOffRefusedWithoutTextAgreementOrUnit() throws Exception {
        String token = login("赵六", 2012);
        MainActivity main = reportTab();
        View report = shown(main, ReportFragment.class).getView();
        tap(report.findViewById(R.id.btn_submit));
        assertEquals("请填写上报信息", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.et_report_input)).setText("有人销赃");
        tap(report.findViewById(R.id.rl_protocol_btn));
        tap(report.findViewById(R.id.btn_submit));
        assertEquals("请确保上报事件的真实性", ShadowToast.getTextOfLatestToast());

        tap(report.findViewById(R.id.rl_protocol_btn));
        tap(report.findViewById(R.id.btn_submit));
        assertEquals("请填选择上报单位", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(0, serverGet("electromobile/myCase/_list", token).getAsJsonObject("result").get("total").getAsInt());
    }

    /** Camera taken away in the settings: the add cell asks again; a denial says why, a grant opens the picker. */
    @Test
    public void addCellAsksForCameraAgain() {
        MainActivity main = reportTab();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        View report = shown(main, ReportFragment.class).getView();
        tapAddCell(report);
        answerPermissions(main, false);
        assertEquals("你拒绝了权限申请，无法进行拍照操作哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, started(main, PickerAndTakerActivity.class));
        tapAddCell(report);
        answerPermissions(main, true);
        assertEquals(5, started(main, PickerAndTakerActivity.class).getIntExtra("max_select_count", 0));
    }

    /** Without a token the submit goes to login (role choice first) instead of sending. */
    @Test
    public void tipOffWithoutTokenGoesToLogin() {
        MainActivity main = reportTab();
        View report = shown(main, ReportFragment.class).getView();
        ((EditText) report.findViewById(R.id.et_report_input)).setText("有人销赃");
        tap(report.findViewById(R.id.btn_submit));
        Intent next = nextStarted(main);
        assertEquals("com.lorvalix.electro.activity.RoleSelectActivity", next.getComponent().getClassName());
    }
}
