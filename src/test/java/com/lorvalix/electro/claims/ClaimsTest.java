/*
 * Exercises the claims tab under Robolectric against the test server. claimsTab starts
 * MainActivity, opens tab 1 and waits for a known seed claim, so the list has loaded before any
 * test acts. The tests check several paths. One checks the vehicle and battery counters. One
 * searches by keyword, with results that update as the box changes. One opens a claim's HTML page
 * and, through the web view's download listener and a storage grant, opens its attachment in
 * FileDisplayActivity. One shows that without login a tap leads to role selection instead, and one
 * shows how a file link the server answers with 404 is displayed.
 */
package com.lorvalix.electro.claims;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ClaimDetailsActivity;
import com.lorvalix.electro.activity.ClaimSearchActivity;
import com.lorvalix.electro.activity.FileDisplayActivity;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.fragment.ClaimRecyclerFragment;
import com.lorvalix.electro.widget.X5WebView;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The claims tab with its counts, search by keyword, a claim's page and its attachment. */
public class ClaimsTest extends ClaimsTestBase {

    /**
     * Returns only after a seeded claim title appears, so callers can tap rows at once.
     */
    private MainActivity claimsTab() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        clickTab(main, 1);
        waitUntil(() -> texts(main).contains("待认领：黑色雅迪电动车"));
        return main;
    }

    /** The seed has 4 vehicles and 2 batteries, six claims in all. */
    @Test
    public void claimsTabShowsServerCountsAndList() {
        MainActivity main = claimsTab();
        // Waits for the car counter to read 4. contentEquals compares the view's CharSequence
        // without converting it first.
        waitUntil(() -> "4".contentEquals(((android.widget.TextView) main.findViewById(R.id.claimed_car_num)).getText()));
        assertEquals("2", ((android.widget.TextView) main.findViewById(R.id.claimed_battery_num)).getText().toString());
        String shown = texts(main);
        // Checks two claim titles and one location line from the seed.
        for (String t : new String[]{"待认领：黑色雅迪电动车", "待认领：白色爱玛电动车", "蜀山区三里庵路口拾获"})
            assertTrue(t, shown.contains(t));
    }

    /** Typing a keyword lists only the claims that hold it; clearing removes the list. */
    @Test
    public void searchFindsByKeyword() {
        MainActivity main = claimsTab();
        main.findViewById(R.id.ll_search).performClick();
        Intent next = nextStarted(main);
        assertEquals(ClaimSearchActivity.class.getName(), next.getComponent().getClassName());
        ClaimSearchActivity search = start(ClaimSearchActivity.class, next);
        EditText box = search.findViewById(R.id.et_searchtext_search);
        // Setting the text alone triggers the search, without any submit.
        box.setText("电瓶");
        waitUntil(() -> texts(search).contains("待认领：60V电瓶两块"));
        String shown = texts(search);
        assertTrue(shown, shown.contains("待认领：48V电瓶一组"));
        // A vehicle claim's text must be absent, so the search filters rather than appending to
        // the full list.
        assertFalse(shown, shown.contains("雅迪"));
        box.setText("");
        settle(200);
        // Clearing the box must remove the earlier results, not leave them on screen.
        assertFalse(texts(search).contains("电瓶两块"));
    }

    /** A signed-in user's tap opens the claim's page with its HTML; its download link opens the file. */
    @Test
    public void claimPageShowsHtmlAndOpensAttachment() {
        // The claim page opens only for a signed-in user, as claimPageNeedsLogin shows.
        login("李四", 2012);
        MainActivity main = claimsTab();
        clickRow(shown(main, ClaimRecyclerFragment.class).getView(), R.id.rvBaseRecycler, "待认领：黑色雅迪电动车");
        Intent next = nextStarted(main);
        assertEquals(ClaimDetailsActivity.class.getName(), next.getComponent().getClassName());
        ClaimDetailsActivity details = start(ClaimDetailsActivity.class, next);
        waitUntil(() -> details.findViewById(R.id.ll_main_contain).getVisibility() == View.VISIBLE);
        assertTrue(texts(details).contains("待认领：黑色雅迪电动车"));
        WebView web = (WebView) ((X5WebView) details.findViewById(R.id.wvWebView)).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("蜀山区三里庵路口拾获。请失主携带购车发票"));

        // The first href in the page's HTML is the attachment link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        // Calls the web view's download listener as a tapped download link would, with an image
        // type and a length of 0.
        shadowOf(web).getDownloadListener().onDownloadStart(link.group(1), "", "", "image/png", 0);
        answerPermissions(details, true); // storage, asked before the download
        // started() skips the permission request recorded before the file screen.
        FileDisplayActivity file = start(FileDisplayActivity.class, started(details, FileDisplayActivity.class));
        ImageView image = file.findViewById(R.id.iv_file_image);
        // The image view turns visible once the file has downloaded and been shown.
        waitUntil(() -> image.getVisibility() == View.VISIBLE);
        assertTrue(texts(file).contains("333333.png"));
    }

    /** Without a token a claim's page is not opened: the user is sent to choose a role and log in. */
    @Test
    public void claimPageNeedsLogin() {
        MainActivity main = claimsTab();
        clickRow(main.getWindow().getDecorView(), R.id.rvBaseRecycler, "待认领：白色爱玛电动车");
        assertEquals(RoleSelectActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // started() returns null when no start of the details screen was recorded.
        assertEquals(null, started(main, ClaimDetailsActivity.class));
    }

    /** A link the server does not serve shows the failure instead of a file. */
    @Test
    public void missingAttachmentShowsFailure() {
        // A bare Activity is enough to launch from, since only its recorded start intent is used.
        android.app.Activity from = start(android.app.Activity.class, new Intent());
        // The server does not serve this path, so the download gets HTTP 404.
        FileDisplayActivity.actionStart(from, server.baseUrl() + "files/0000.pdf");
        FileDisplayActivity file = start(FileDisplayActivity.class, nextStarted(from));
        waitUntil(() -> texts(file).contains("文件下载失败\nHTTP 404"));
        // With no file there is nothing to open, so the open-with button stays hidden.
        assertEquals(View.GONE, file.findViewById(R.id.btn_open_with).getVisibility());
    }
}
