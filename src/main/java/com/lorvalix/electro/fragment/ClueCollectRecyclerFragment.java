/*
 * Shows a paged list of clues loaded over HTTP, 20 per page. onCreateView sets up the cache, views
 * and events and then calls onRefresh, and getType tells the base class how to parse each reply.
 * Tapping a row opens the clue details, but only when checkLogin approves. Every onResume reloads
 * the list, so changes made elsewhere appear on return.
 */
package com.lorvalix.electro.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ClueDetailsActivity;
import com.lorvalix.electro.adapter.ClueAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.Clue;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.ClueView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * 线索列表
 */
public class ClueCollectRecyclerFragment extends DdcBaseHttpRecyclerFragment<Clue, ClueView, ClueAdapter> implements CacheCallBack<Clue> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Setting the layout first lets initView find rvBaseRecycler.
        setContentView(R.layout.clue_recycler_fragment);
        initCache(this);
        initView();
        initData();
        initEvent();
        onRefresh();
        return view;
    }

    @Override
    public void initView() {
        super.initView();
        rvBaseRecycler.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setList(final List<Clue> list) {
        // createAdapter makes a ClueAdapter, and refreshAdapter hands it the list passed in here.
        setList(new AdapterCallBack<ClueAdapter>() {
            @Override
            public ClueAdapter createAdapter() {
                return new ClueAdapter(context);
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
    public void getListAsync(final int page) {
        // Page 4 sends "4", "20" and -4; the size agrees with getCacheCount.
        HttpRequest.getClueList(String.valueOf(page), String.valueOf(20), -page, this);
    }

    @Override
    protected Type getType() {
        // The TypeToken subclass keeps ResultBean<PageBean<Clue>> intact for Gson.
        return new TypeToken<ResultBean<PageBean<Clue>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The base handler runs before the item lookup.
        super.onItemClick(parent, itemView, position, id);
        final Clue item = adapter.getItem(position);
        // The details start without a request code, so the list is refreshed by onResume instead.
        if (null != item && !isFastDoubleClick() && AccountHelper.checkLogin(getActivity(), ClueDetailsActivity.createIntent(context, item.getId()))) {
            toActivity(ClueDetailsActivity.createIntent(context, item.getId()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public Class<Clue> getCacheClass() {
        return Clue.class;
    }

    @Override
    public String getCacheId(Clue clue) {
        // Id 15 gives "15", and a null clue gives a null key.
        return null == clue ? null : (clue.getId() + "");
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

    @Override
    public String getCacheGroup() {
        return "clueRecycleFragment";
    }
}
