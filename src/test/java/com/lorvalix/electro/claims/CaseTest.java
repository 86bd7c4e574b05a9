/*
 * Walks a signed-in user from the report tab's case list to one case's page, shown as HTML in a
 * web view, and then to a report on that case. The unit is picked with ReportTest.pickUnit, and
 * the server's list of the user's cases is checked to hold that report. A second test starts the
 * case report screen directly and checks that a report without text or without a unit is refused.
 */
package com.lorvalix.electro.claims;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.CaseReportActivity;
import com.lorvalix.electro.activity.ClueDetailsActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.fragment.ReportFragment;
import com.lorvalix.electro.widget.X5WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cases needing clues, a case's page, and a report on that case. */
public class CaseTest extends ClaimsTestBase {

    @Test
    public void casePageLeadsToReportOnTheCase() throws Exception {
        // The token lets the test read the user's case list from the server afterwards.
        String token = login("钱七", 2012);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        clickTab(main, 2);
        tap(shown(main, ReportFragment.class).getView().findViewById(R.id.iv_report));
        // started() passes over permission-request intents, so the start of the case list is found
        // even if a request was recorded first.
        SimpleBackActivity cases = start(SimpleBackActivity.class, started(main, SimpleBackActivity.class));
        waitUntil(() -> texts(cases).contains("三里庵电动车连环被盗案"));
        assertTrue(texts(cases).contains("南七电瓶盗窃案"));

        clickRow(cases.getWindow().getDecorView(), R.id.rvBaseRecycler, "三里庵电动车连环被盗案");
        ClueDetailsActivity page = start(ClueDetailsActivity.class, started(cases, ClueDetailsActivity.class));
        // The content container turns visible once the case details have loaded, so the web view
        // holds its HTML after this wait.
        waitUntil(() -> page.findViewById(R.id.ll_main_contain).getVisibility() == View.VISIBLE);
        // X5WebView wraps a platform WebView reached through getView. Its shadow keeps the data of
        // the last loadDataWithBaseURL call.
        String html = shadowOf((WebView) ((X5WebView) page.findViewById(R.id.wvWebView)).getView()).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("如有线索请通过本应用上报"));

        tap(page.findViewById(R.id.btn_report));
        CaseReportActivity report = start(CaseReportActivity.class, started(page, CaseReportActivity.class));
        assertTrue(texts(report).contains("三里庵电动车连环被盗案"));
        ((EditText) report.findViewById(R.id.et_report_input)).setText("昨晚看见两人推车离开");
        tap(report.findViewById(R.id.ll_unit));
        // Starts the unit screen the tap launched, picks the county and its unit, and hands that
        // result back to the report screen.
        ReportTest.pickUnit(shadowOf(report), started(report, SimpleBackActivity.class), "庐阳区", "庐阳区派出所");
        tap(report.findViewById(R.id.btn_submit));
        waitUntil(report::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        JsonObject list = serverGet("electromobile/myCase/_list", token).getAsJsonObject("result");
        // Exactly one item means this submit made the only case report the user holds.
        assertEquals(1, list.get("total").getAsInt());
        JsonObject item = list.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("三里庵电动车连环被盗案", item.get("title").getAsString());
        JsonObject held = serverGet("electromobile/myCase/info/" + item.get("id").getAsString(), token).getAsJsonObject("result");
        assertEquals("昨晚看见两人推车离开", held.get("reportContent").getAsString());
    }

    /** A case report needs text and a unit; each lack keeps the screen open with its toast. */
    @Test
    public void caseReportRefusedWithoutTextOrUnit() throws Exception {
        String token = login("孙八", 2012);
        // Started directly with a case id and title, so no navigation is needed to test the
        // checks.
        CaseReportActivity report = start(CaseReportActivity.class,
                CaseReportActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), "a02", "南七电瓶盗窃案"));
        // With nothing filled in, the text is checked first; its toast comes before any unit
        // check.
        tap(report.findViewById(R.id.btn_submit));
        assertEquals("请填写上报信息", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.et_report_input)).setText("车棚监控拍到可疑人员");
        tap(report.findViewById(R.id.btn_submit));
        assertEquals("请填选择上报单位", ShadowToast.getTextOfLatestToast());
        // Lets any pending work finish, so a report sent by mistake would show up in the server
        // count below.
        settle(300);
        assertFalse(report.isFinishing());
        assertEquals(0, serverGet("electromobile/myCase/_list", token).getAsJsonObject("result").get("total").getAsInt());
    }
}
