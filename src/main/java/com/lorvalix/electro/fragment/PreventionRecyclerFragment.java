package com.lorvalix.electro.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.PreventionDetailsActivity;
import com.lorvalix.electro.adapter.PreventionAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.Prevention;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.PreventionView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class PreventionRecyclerFragment extends DdcBaseHttpRecyclerFragment<Prevention, PreventionView, PreventionAdapter> implements CacheCallBack<Prevention> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.prevention_recycler_fragment);
        // Registers this class as the cache callback before the first load that onRefresh starts.
        initCache(this);
        initView();
        initData();
        initEvent();
        // Starts the first page load once views and events are set up.
        onRefresh();
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        // Throws if the fragment is not attached to a context.
        rvBaseRecycler.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setList(List<Prevention> list) {
        setList(new AdapterCallBack<PreventionAdapter>() {
            @Override
            public PreventionAdapter createAdapter() {
                return new PreventionAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int pageIndex) {
        // Page size 20 matches getCacheCount. The negated page index is the request code, so page
        // 2 sends -2.
        HttpRequest.getKnowledgeList(null, String.valueOf(pageIndex), String.valueOf(20), -pageIndex, this);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<Prevention>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Prevention prevention = adapter.getItem(position);
        // Skips null items and rapid repeat taps. The details page opens only after checkLogin
        // returns true.
        if (prevention != null && !isFastDoubleClick()) {
            if (AccountHelper.checkLogin(getActivity(), PreventionDetailsActivity.createIntent(context, prevention.getId()))) {
                toActivity(PreventionDetailsActivity.createIntent(context, prevention.getId()));
            }
        }
    }

    @Override
    public Class<Prevention> getCacheClass() {
        return Prevention.class;
    }

    @Override
    public String getCacheId(Prevention bean) {
        // A null bean gives a null id. A non-null bean's id is turned into a string by
        // concatenation.
        return bean == null ? null : bean.getId() + "";
    }

    @Override
    public int getCacheCount() {
        // Matches the page size of 20 used in getListAsync.
        return 20;
    }

    @Override
    public String getCacheGroup() {
        // Keeps this list's cache entries apart from other lists.
        return "preventionRecycleFragment";
    }
}
