/*
 * Keeps one growing list for a paged request: page 1 replaces it and feeds the cache, and later
 * pages append. Each request's page travels as its negated request code, so onHttpResponse
 * recovers the page from requestCode alone. isLoading blocks overlapping load-more calls, pageNum
 * records the last page that succeeded, and isHaveMore turns false once a page returns fewer items
 * than getCacheCount. The adapter is created lazily by setList(AdapterCallBack) and shown through
 * the subclass's setList(List).
 */
package com.lorvalix.electro.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.SettingUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表 Fragment 基类：下拉刷新加载第一页，滑到底部加载下一页，某页不足一页条数时不再加载更多。
 * 布局中需要 id 为 rvBaseRecycler 的 RecyclerView，外面是 id 为 srlBaseHttpRecycler 的 SwipeRefreshLayout；子类实现 CacheCallBack，第一页的数据存入缓存，打开时先显示缓存。
 * 子类 getListAsync(page) 以 -page 作为请求码、以 this 作为回调发起请求，getType() 给出 ResultBean&lt;PageBean&lt;T&gt;&gt; 的类型。
 */
public abstract class DdcBaseHttpRecyclerFragment<T, BV extends BaseView<T>, A extends BaseAdapter<T, BV>> extends WithCacheBaseFragment<T>
        implements OnHttpResponseListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * 第一页的页码。页码 0 也按第一页处理（如 getListAsync(0)）
     */
    private static final int PAGE_NUM_FIRST = 1;

    protected RecyclerView rvBaseRecycler;
    private SwipeRefreshLayout srlBaseRefresh;
    /**
     * Null until the first setList(AdapterCallBack); initData relies on that to show the cache
     * only before any list is displayed.
     */
    protected A adapter;

    /**
     * 已加载的数据
     */
    private List<T> list = new ArrayList<>();
    /**
     * 最后加载成功的页码
     */
    private int pageNum = PAGE_NUM_FIRST;
    private boolean isLoading = false;
    private boolean isHaveMore = true;

    @Override
    public void initView() {
        rvBaseRecycler = findView(R.id.rvBaseRecycler);
        rvBaseRecycler.setLayoutManager(new LinearLayoutManager(context));
        srlBaseRefresh = findView(R.id.srlBaseHttpRecycler);
    }

    @Override
    public void initData() {
        super.initData();
        // 列表还没有数据时先显示缓存，第一页返回后替换
        if (SettingUtil.cache && adapter == null) {
            List<T> cache = loadCacheList();
            if (cache != null && !cache.isEmpty()) {
                // Copied so later pages append to this copy rather than to the list the cache
                // returned.
                list = new ArrayList<>(cache);
                setList(list);
            }
        }
    }

    @Override
    public void initEvent() {
        srlBaseRefresh.setOnRefreshListener(this);
        rvBaseRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 向下滑到底部时加载下一页
                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                    // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false
                    // only at the bottom.
                    onLoadMore();
                }
            }
        });
    }

    /**
     * 显示 list，子类实现为 setList(AdapterCallBack)
     */
    public abstract void setList(List<T> list);

    /**
     * adapter 为空时先创建并设置到 rvBaseRecycler，然后刷新。同步执行
     */
    public void setList(AdapterCallBack<A> callBack) {
        if (adapter == null) {
            adapter = callBack.createAdapter();
            adapter.setOnItemClickListener(this);
            rvBaseRecycler.setAdapter(adapter);
        }
        callBack.refreshAdapter();
    }

    /**
     * 请求第 page 页，请求码为 -page，回调为 this
     */
    public abstract void getListAsync(int page);

    /**
     * ResultBean&lt;PageBean&lt;T&gt;&gt; 的类型
     */
    protected abstract Type getType();

    /**
     * 重新加载第一页
     */
    @Override
    public void onRefresh() {
        // Setting isLoading here also stops a load-more from starting while the first page is
        // pending.
        isLoading = true;
        srlBaseRefresh.setRefreshing(true);
        getListAsync(PAGE_NUM_FIRST);
    }

    /**
     * 加载下一页；正在加载或没有更多时不加载
     */
    private void onLoadMore() {
        if (isLoading || !isHaveMore) {
            return;
        }
        isLoading = true;
        // Example: after page 3 succeeded this requests 4 under request code -4; the max makes a
        // stored page 0 continue at 2.
        getListAsync(Math.max(pageNum, PAGE_NUM_FIRST) + 1);
    }

    /**
     * 每页条数，与缓存条数相同
     */
    private int getPageSize() {
        // The cast requires the subclass to implement CacheCallBack and throws ClassCastException
        // otherwise.
        return ((CacheCallBack<?>) this).getCacheCount();
    }

    @Override
    public void onHttpResponse(int requestCode, String resultJson, Exception e) {
        // Example: requestCode -3 gives page 3, and 0 gives page 0, which counts as the first
        // page.
        int page = -requestCode;
        isLoading = false;
        // Cleared before parsing, so a failed response never leaves loading stuck or the spinner
        // showing.
        srlBaseRefresh.setRefreshing(false);
        ResultBean<PageBean<T>> bean = GsonUtil.createGson().fromJson(resultJson, getType());
        // 失败时保留已显示的列表，下次滑到底部可以重试
        if (bean == null || !bean.isSuccess() || bean.getResult() == null) {
            return;
        }
        List<T> items = bean.getResult().getItems();
        if (page <= PAGE_NUM_FIRST) {
            list = new ArrayList<>(items);
            if (SettingUtil.cache) {
                saveCache(items);
            }
        } else {
            list.addAll(items);
        }
        pageNum = page;
        // Example: with getCacheCount 20, a page of 20 items allows another load, and a page of 12
        // stops further loads until a refresh.
        isHaveMore = items.size() >= getPageSize();
        setList(list);
    }

    /**
     * 子类重写时可先调 super
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
