/*
 * Lets the user search notices by text and time range. initData requests the time-range tags under
 * tag 1 and registers the NoticeSearchLayout callbacks. A search swaps the camera_search_list
 * layout into the layout's mReplaced area through ReplaceViewHelper, binds its RecyclerView and
 * EmptyLayout, and only then requests results under tag 2. listener fills the tag grid from the
 * tag 1 reply and sets a new NoticeSearchRecycleAdapter from each successful tag 2 reply. A tap on
 * a result opens NoticeDetailsActivity after AccountHelper's login check.
 */
package com.lorvalix.electro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.adapter.NoticeSearchRecycleAdapter;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Notice;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Tag;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.ReplaceViewHelper;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.view.NoticeSearchLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * Notice search: the time-range tags come from the server; a query (text and/or a tag) swaps a
 * result list into the search layout, clearing removes it again.
 */
public class NoticeSearchActivity extends BaseActivity {

    /**
     * Supplies the query and time id through its callback and owns the mReplaced area the results
     * go into.
     */
    private NoticeSearchLayout msearchLy;
    private ReplaceViewHelper mReplaceViewHelper;
    /**
     * Looked up again from the swapped-in view on each search; null before the first search.
     */
    private RecyclerView recyclerView;
    /**
     * Replaced by a new adapter on each successful result.
     */
    private NoticeSearchRecycleAdapter adapter;
    private EmptyLayout emptyLayout;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, NoticeSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_search);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        msearchLy = findViewById(R.id.searchlayout);
        mReplaceViewHelper = new ReplaceViewHelper(this);
    }

    @Override
    public void initData() {
        // Tag 1 fills the time-range grid.
        HttpRequest.getNoticeTimeRange(1, listener);

        msearchLy.initEvent(new NoticeSearchLayout.setSearchCallBackListener() {
            @Override
            public void Search(String content, String timeId) {
                // Empty text with no time range removes the results instead of searching.
                if (StringUtil.isEmpty(content) && timeId == null) {
                    mReplaceViewHelper.removeView();
                } else {
                    // The list layout is swapped in and initSearchView run before the request,
                    // because listener uses recyclerView and emptyLayout.
                    mReplaceViewHelper.toReplaceView(msearchLy.mReplaced, R.layout.camera_search_list);
                    initSearchView();
                    // Tag 2 is matched in listener.
                    HttpRequest.getSearchNoticeList(content, timeId, 2, listener);
                }
            }

            @Override
            public void Clear() {
                // Clearing takes the result list away and shows the search layout as before.
                mReplaceViewHelper.removeView();
            }

            @Override
            public void Back() {
                // The keyboard is hidden before the screen closes.
                closeSoftManager();
                finish();
            }
        });
    }

    @Override
    public void initEvent() {
    }

    private void initSearchView() {
        recyclerView = mReplaceViewHelper.getView().findViewById(R.id.rvBaseRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(context), DividerItemDecoration.VERTICAL));
        emptyLayout = mReplaceViewHelper.getView().findViewById(R.id.error_layout);
        // Shows the loading state until the tag 2 reply arrives.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int tag, String data, Exception error) {
            if (tag == 1) {
                Type type = new TypeToken<ResultBean<List<Tag>>>() {
                }.getType();
                ResultBean<List<Tag>> bean = GsonUtil.createGson().fromJson(data, type);
                // Without tags the grid stays empty; text search still works.
                if (bean != null && bean.isSuccess()) {
                    msearchLy.initTimeData(bean.getResult());
                }
            } else if (tag == 2) {
                Type type = new TypeToken<ResultBean<PageBean<Notice>>>() {
                }.getType();
                ResultBean<PageBean<Notice>> bean = GsonUtil.createGson().fromJson(data, type);
                if (bean != null && bean.isSuccess()) {
                    //获取列表数据成功
                    adapter = new NoticeSearchRecycleAdapter(bean.getResult().getItems());
                    adapter.setOnItemClickListener(new NoticeSearchRecycleAdapter.onItemClick() {
                        @Override
                        public void onItemClick(int id, View v, int position) {
                            // A null item or a quick repeat tap is ignored.
                            if (adapter.getItem(position) != null && !isFastDoubleClick()) {
                                //详情页需要登录才能查看
                                if (AccountHelper.checkLogin(getActivity(), NoticeDetailsActivity.createIntent(context, adapter.getItem(position).getId()))) {
                                    toActivity(NoticeDetailsActivity.createIntent(context, adapter.getItem(position).getId()));
                                }
                            }
                            // The keyboard is hidden on every tap, even an ignored one.
                            closeSoftManager();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    emptyLayout.setVisibility(View.GONE);
                } else if ((bean != null ? bean.getCode() : 0) == 1001) {
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                } else {
                    emptyLayout.setErrorType(8);
                }
            }
        }
    };
}
