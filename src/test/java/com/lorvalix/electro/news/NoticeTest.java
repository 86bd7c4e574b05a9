/*
 * Covers the news list, its search and the news page against the server. Host is an empty
 * BaseActivity that NoticeRecyclerFragment is added to directly. The first test goes list → search
 * tap → NoticeSearchActivity → time range then keyword → first result → NoticeDetailsActivity,
 * then toggles like and subscribe and reopens the page to read the stored state back. Texts are
 * read through seen() or after frames() so list rows are laid out; the second test clears a search
 * and opens an id the server lacks.
 */
package com.lorvalix.electro.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.BaseActivity;
import com.lorvalix.electro.activity.NoticeDetailsActivity;
import com.lorvalix.electro.activity.NoticeSearchActivity;
import com.lorvalix.electro.fragment.NoticeRecyclerFragment;
import com.lorvalix.electro.widget.X5WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news list, its search by keyword and time range, and a news page with like and subscribe. */
public class NoticeTest extends NewsBase {

    /** Nothing in the app hosts the news list: a bare screen of the app's base class holds it. */
    public static class Host extends BaseActivity {
        /**
         * The three hooks are empty because the test adds the fragment itself and the host needs
         * no views or data of its own.
         */
        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void initEvent() {
        }
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void newsListSearchAndDetailsWithLikeAndSubscribe() {
        login("孙七", 200);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // RANGE_ALL asks for the unfiltered list, so all five server items appear.
        NoticeRecyclerFragment news = NoticeRecyclerFragment.createInstance(NoticeRecyclerFragment.RANGE_ALL);
        // commitNow runs the transaction at once, so the fragment's view exists for the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        RecyclerView rv = list(news.getView());
        waitUntil(() -> rows(rv) == 5);
        frames();
        assertTrue(texts(rv), texts(rv).contains("全市开展电动车防盗专项行动\n合肥市公安局"));

        news.getView().findViewById(R.id.ll_search).performClick();
        Intent search = nextStarted(host);
        assertEquals(NoticeSearchActivity.class.getName(), className(search));
        NoticeSearchActivity find = start(NoticeSearchActivity.class, search);
        GridView times = find.findViewById(R.id.id_gridlayout_time);
        // The three time-range choices load asynchronously; clicking before the adapter fills
        // would hit no child.
        waitUntil(() -> times.getAdapter() != null && times.getAdapter().getCount() == 3);
        // 先选时间范围“一周内”（结果列表随后占据时间范围的位置），再输入关键字
        frames();
        // Child and position 0 is the first range; the frames() before it lays the grid out so
        // getChildAt(0) is not null.
        times.performItemClick(times.getChildAt(0), 0, 0);
        waitUntil(() -> seen(find).contains("全市开展电动车防盗专项行动\n电动车登记上牌服务点名单公布"));
        // The same result list must leave out an item outside the chosen range.
        assertFalse(seen(find).contains("警方破获一起电动车盗窃团伙案"));
        ((EditText) find.findViewById(R.id.et_searchtext_search)).setText("交警");
        // Both conditions are awaited together because the results refresh asynchronously after
        // the keyword is typed; only one item of the range matches it.
        waitUntil(() -> !seen(find).contains("全市开展电动车防盗专项行动") && seen(find).contains("电动车登记上牌服务点名单公布"));
        assertFalse(seen(find).contains("新国标电动车过渡期说明"));

        // Row 0 is the only remaining result, so its details page is expected below.
        clickRow(find.findViewById(R.id.rvBaseRecycler), 0);
        Intent open = nextStarted(find);
        assertEquals(NoticeDetailsActivity.class.getName(), className(open));
        NoticeDetailsActivity page = start(NoticeDetailsActivity.class, open);
        waitUntil(() -> texts(page).contains("电动车登记上牌服务点名单公布"));
        assertTrue(texts(page), texts(page).contains("交警支队\n"));
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.wvWebView)).getView();
        // The article body is handed to the WebView with loadDataWithBaseURL, which the shadow
        // records as its last call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>电动车登记上牌服务点名单公布。</p>"));
        TextView like = page.findViewById(R.id.tv_like), subscribe = page.findViewById(R.id.tv_subscribe);
        // Starting counts come from the server: 3 likes and 1 subscription, neither yet by this
        // user.
        assertEquals("点赞 3", like.getText().toString());
        assertEquals("订阅 1", subscribe.getText().toString());

        like.performClick();
        // A like raises 3 to 4, changes the label and activates the view.
        waitUntil(() -> like.getText().toString().equals("已赞 4"));
        assertTrue(like.isActivated());
        // Advances the paused clock a second so the next tap is not taken as a fast double click.
        frames();
        subscribe.performClick();
        waitUntil(() -> subscribe.getText().toString().equals("已订阅 2"));
        // 服务器保存了点赞和订阅：重新打开的页面显示同样的状态
        NoticeDetailsActivity again = start(NoticeDetailsActivity.class, open);
        // A fresh page built from the same intent reads both flags back from the server.
        waitUntil(() -> texts(again).contains("已赞 4\n已订阅 2"));
        // 再点一次取消点赞
        frames();
        // Taps the first page's like again, which takes the like back and returns the count to 3.
        like.performClick();
        waitUntil(() -> like.getText().toString().equals("点赞 3"));
        assertFalse(like.isActivated());
    }

    @Test
    public void clearingSearchRemovesResultsAndMissingNewsShowsError() {
        login("孙七", 200);
        NoticeSearchActivity find = start(NoticeSearchActivity.class, NoticeSearchActivity.createIntent(
                org.robolectric.RuntimeEnvironment.getApplication()));
        EditText field = find.findViewById(R.id.et_searchtext_search);
        field.setText("盗窃");
        waitUntil(() -> seen(find).contains("警方破获一起电动车盗窃团伙案"));
        // The delete button empties the field; the results disappear and the button itself is
        // hidden.
        find.findViewById(R.id.ib_searchtext_delete).performClick();
        settle(300);
        assertFalse(seen(find).contains("警方破获一起电动车盗窃团伙案"));
        assertEquals(View.GONE, find.findViewById(R.id.ib_searchtext_delete).getVisibility());

        // The server has no news "n99", so the page shows its retry error instead of content.
        NoticeDetailsActivity page = start(NoticeDetailsActivity.class, NoticeDetailsActivity.createIntent(find, "n99"));
        waitUntil(() -> texts(page).contains("网络错误，请点击重试"));
    }
}
