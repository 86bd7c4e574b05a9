package com.lorvalix.electro.core;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.MainActivity;
import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.adapter.PreventionAdapter;
import com.lorvalix.electro.fragment.CaseReportRecyclerFragment;
import com.lorvalix.electro.fragment.MyElectricRecyclerFragment;
import com.lorvalix.electro.fragment.PreventionRecyclerFragment;
import com.lorvalix.electro.model.SimpleBackPage;
import com.lorvalix.electro.util.SettingUtil;
import com.lorvalix.electro.util.SharedPreferencesUtil;
import com.lorvalix.electro.util.UIHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the framework classes carry, seen through the screens that use them: paging and
 * load-more of DdcBaseHttpRecyclerFragment and its list cache (knowledge tab, 23 seeded articles,
 * pages of 20), SimpleBackActivity on re-creation, and stored settings.
 * Holding the stub server's monitor keeps its replies back (it answers inside synchronized(this)),
 * so what a screen shows before the server answers can be checked without races.
 */
public class FrameworkRulesTest extends AppTestBase {

    private static PreventionRecyclerFragment openKnowledgeTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shown(main, PreventionRecyclerFragment.class);
    }

    private static RecyclerView list(Fragment f) {
        return list(f.getView());
    }

    private static List<String> ids(RecyclerView rv) {
        PreventionAdapter adapter = (PreventionAdapter) rv.getAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) ids.add(adapter.getItem(i).getId());
        return ids;
    }

    private static List<String> expected(int from, int to) {
        List<String> ids = new ArrayList<>();
        for (int i = from; i <= to; i++) ids.add(String.format("k%02d", i));
        return ids;
    }

    private static void scrollToEnd(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        rv.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void knowledgeTabLoadsPagesOfTwentyAndStopsAtTheLastShortPage() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        PreventionRecyclerFragment tab = openKnowledgeTab(main);
        RecyclerView rv = list(tab);
        waitUntil(() -> rows(rv) == 20);
        assertEquals(expected(1, 20), ids(rv));

        // Bottom reached twice while page 2 is on its way: one request, appended once.
        synchronized (server) {
            scrollToEnd(rv);
            rv.scrollBy(0, -5);
            rv.scrollBy(0, 5);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        waitUntil(() -> rows(rv) == 23);
        settle(300);
        assertEquals(expected(1, 23), ids(rv));

        // Page 2 had 3 < 20 items: further bottoms load nothing more.
        scrollToEnd(rv);
        settle(300);
        assertEquals(expected(1, 23), ids(rv));

        // Pull to refresh (from the top) replaces the list by page 1, and load-more works again.
        rv.scrollBy(0, -100000);
        tab.onRefresh();
        waitUntil(() -> rows(rv) == 20);
        assertEquals(expected(1, 20), ids(rv));
        scrollToEnd(rv);
        waitUntil(() -> rows(rv) == 23);
        assertEquals(expected(1, 23), ids(rv));
    }

    @Test
    public void knowledgeTabShowsCachedFirstPageBeforeTheServerAnswers() {
        MainActivity first = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView rv = list(openKnowledgeTab(first));
        waitUntil(() -> rows(rv) == 20);
        scrollToEnd(rv);
        waitUntil(() -> rows(rv) == 23);

        synchronized (server) {
            MainActivity again = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            PreventionRecyclerFragment tab = openKnowledgeTab(again);
            // Only page 1 is cached, in its order; the request is still running.
            assertEquals(expected(1, 20), ids(list(tab)));
            assertTrue(((SwipeRefreshLayout) list(tab).getParent()).isRefreshing());
            assertTrue(texts(again).contains("防范知识1：停车要上锁"));

            // With the cache setting off the list waits for the server.
            SettingUtil.cache = false;
            MainActivity uncached = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            assertEquals(0, rows(list(openKnowledgeTab(uncached))));
        }
        settle(300);
    }

    /** Re-created (rotation), SimpleBackActivity keeps its page the only fragment; a value no page has closes it. */
    @Test
    public void simpleBackKeepsOnePageOnRecreateAndClosesOnUnknownPage() {
        login("王五", 2012);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.showSimpleBack(host, SimpleBackPage.MY_REPORTS);
        ActivityController<SimpleBackActivity> c = Robolectric.buildActivity(SimpleBackActivity.class, nextStarted(host)).setup();
        c.recreate();
        List<Fragment> all = c.get().getSupportFragmentManager().getFragments();
        assertEquals(1, all.size());
        assertSame(CaseReportRecyclerFragment.class, all.get(0).getClass());
        settle(200);
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class).putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 99);
        assertTrue(Robolectric.buildActivity(SimpleBackActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void storedSettingsAreReadBackOnTheNextStart() {
        // The status the login check stored picks the seller tab at once on the next start.
        login("赵六车行", 2011);
        MainActivity checked = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        waitUntil(() -> shown(checked, MyElectricRecyclerFragment.class) != null);
        settle(300);
        synchronized (server) {
            MainActivity next = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            assertNotNull(shown(next, MyElectricRecyclerFragment.class));

            // Double-back exit: on by default (DdcBaseApplication.get with no stored value) ...
            next.onBackPressed();
            next.onBackPressed();
            assertTrue(next.isFinishing());
            // ... and a stored false turns it off.
            SharedPreferencesUtil.getInstance().savaBlooean("KEY_DOUBLE_CLICK_EXIT", false);
            MainActivity off = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            off.onBackPressed();
            off.onBackPressed();
            assertFalse(off.isFinishing());
        }
        settle(300);
    }

}
