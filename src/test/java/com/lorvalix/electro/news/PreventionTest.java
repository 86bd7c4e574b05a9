/*
 * Checks the knowledge tab (MainActivity tab 3) and its article page. Signed in, tapping a row
 * opens PreventionDetailsActivity, which loads the article body into the WebView and keeps file
 * access off. Signed out, the same tap leads to role selection; an unknown article id and a reply
 * that is not JSON both end in the page's retry error layout.
 */
package com.lorvalix.electro.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.PreventionDetailsActivity;
import com.lorvalix.electro.activity.RoleSelectActivity;
import com.lorvalix.electro.fragment.PreventionRecyclerFragment;
import com.lorvalix.electro.widget.X5WebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge tab lists the server's articles (paging: core/FrameworkRulesTest); a row opens the article. */
public class PreventionTest extends NewsBase {

    private static PreventionRecyclerFragment knowledgeTab(MainActivity main) {
        // Tab 3 is the knowledge tab; clickTab runs the switch so shown() can find the fragment.
        clickTab(main, 3);
        return shown(main, PreventionRecyclerFragment.class);
    }

    @Test
    public void knowledgeTabListsAndOpensArticle() {
        login("王五", 200);
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView rv = list(knowledgeTab(main).getView());
        // The first page holds 20 articles; the list's paging is not exercised here.
        waitUntil(() -> rows(rv) == 20);
        assertTrue(texts(rv), texts(rv).contains("防范知识1：停车要上锁"));

        // Row 1 is the second article, whose title the details page must show.
        clickRow(rv, 1);
        Intent open = nextStarted(main);
        assertEquals(PreventionDetailsActivity.class.getName(), open.getComponent().getClassName());
        PreventionDetailsActivity page = start(PreventionDetailsActivity.class, open);
        waitUntil(() -> texts(page).contains("防范知识2：加装防盗器"));
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.wvWebView)).getView();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data; // as it is, not URL-decoded
        assertTrue(html, html.contains("为电动车加装报警器或定位器，被盗后便于追回。"));
        // The page's WebView must keep both file-access settings off.
        assertFalse(web.getSettings().getAllowFileAccess());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void articleNeedsLoginAndMissingArticleShowsError() throws Exception {
        // No login() here, so the row tap below is redirected.
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView rv = list(knowledgeTab(main).getView());
        waitUntil(() -> rows(rv) == 20);
        clickRow(rv, 0);
        String opened = started(main);
        // The tap starts role selection and never the article page.
        assertTrue(opened, opened.contains(RoleSelectActivity.class.getName()));
        assertFalse(opened, opened.contains(PreventionDetailsActivity.class.getName()));

        login("王五", 200);
        PreventionDetailsActivity page = start(PreventionDetailsActivity.class,
                PreventionDetailsActivity.createIntent(main, "k99"));
        waitUntil(() -> texts(page).contains("网络错误，请点击重试"));
        // On that error the title view stays empty.
        assertEquals("", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // a reply that is no JSON (an error page) shows the same error layout
        PreventionDetailsActivity again = start(PreventionDetailsActivity.class,
                PreventionDetailsActivity.createIntent(main, "k01"));
        settle(300);
        reply(again, "<html><body>502 Bad Gateway</body></html>");
        assertTrue(texts(again), texts(again).contains("网络错误，请点击重试"));
    }
}
