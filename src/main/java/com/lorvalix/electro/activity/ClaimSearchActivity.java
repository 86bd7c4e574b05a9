/*
 * Search screen for claims. The callback registered in initData receives search, clear and back
 * actions from ClaimSearchLayout. A search swaps msearchLy.mReplaced for a list layout through
 * ReplaceViewHelper, binds that layout's RecyclerView and EmptyLayout, and requests results with
 * tag 2. listener then builds the adapter, and its item clicks open the claim detail when the
 * login check passes. Clearing the search restores the original view.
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
import com.lorvalix.electro.adapter.ClaimSearchRecycleAdapter;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Claim;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.ReplaceViewHelper;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.view.ClaimSearchLayout;

import java.lang.reflect.Type;
import java.util.Objects;

public class ClaimSearchActivity extends BaseActivity {

    private ClaimSearchLayout msearchLy;
    private ReplaceViewHelper mReplaceViewHelper;
    private RecyclerView recyclerView;
    private ClaimSearchRecycleAdapter adapter;
    private EmptyLayout emptyLayout;

    public static Intent createIntent(Context ctx) {
        return new Intent(ctx, ClaimSearchActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_search);
        initView();
        initData();
        initEvent();

    }

    @Override
    public void initView() {
        msearchLy = findViewById(R.id.searchlayout);
        // The helper swaps the search layout's placeholder view for a result layout and can put it
        // back.
        mReplaceViewHelper = new ReplaceViewHelper(this);
    }

    @Override
    public void initData() {

        msearchLy.initEvent(new ClaimSearchLayout.setSearchCallBackListener() {
            @Override
            public void Search(String content, String type) {
                // Only empty content together with a null type restores the original view; type is
                // used just for this check and is not sent with the request.
                if (StringUtil.isEmpty(content) && type == null) {
                    mReplaceViewHelper.removeView();
                } else {
                    mReplaceViewHelper.toReplaceView(msearchLy.mReplaced, R.layout.camera_search_list);
                    // Must run after toReplaceView, since it looks up the list and empty layout
                    // inside the newly inserted view.
                    initSearchView();
                    // Sends the content with the strings "1" and "20"; tag 2 selects the branch
                    // that listener handles.
                    HttpRequest.getClaimList(content,"1","20",2, listener);
                }
            }

            @Override
            public void Clear() {
                mReplaceViewHelper.removeView();
            }

            @Override
            public void Back() {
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
        // Stays in the loading state until the tag 2 reply hides it or sets an error type.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int tag, String data, Exception error) {
            if (tag == 2) {
                Type type = new TypeToken<ResultBean<PageBean<Claim>>>() {
                }.getType();
                ResultBean<PageBean<Claim>> bean = GsonUtil.createGson().fromJson(data, type);
                // Each successful reply builds a new adapter, replacing results from any earlier
                // search.
                if (bean != null && bean.isSuccess()) {
                    //获取列表数据成功
                    adapter = new ClaimSearchRecycleAdapter(bean.getResult().getItems());
                    adapter.setOnItemClickListener(new ClaimSearchRecycleAdapter.onItemClick() {
                        @Override
                        public void onItemClick(int id, View v, int position) {
                            // Ignores null items and fast repeat taps; the detail opens only when
                            // AccountHelper.checkLogin, given the same detail intent, returns
                            // true.
                            if (adapter.getItem(position) != null && !isFastDoubleClick()) {
                                //详情页需要登录才能查看
                                if (AccountHelper.checkLogin(getActivity(), ClaimDetailsActivity.createIntent(context, adapter.getItem(position).getId()))) {
                                     toActivity(ClaimDetailsActivity.createIntent(context, adapter.getItem(position).getId()));
                                }
                            }
                            // The keyboard is closed on every item tap, including ignored ones.
                            closeSoftManager();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    emptyLayout.setVisibility(View.GONE);
                } else if ((bean != null ? bean.getCode() : 0) == 1001) {
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                } else {
                    // Any other code, or an unparsable reply, sets error type 8 on the empty
                    // layout.
                    emptyLayout.setErrorType(8);
                }
            }

        }
    };
}
