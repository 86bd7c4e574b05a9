/*
 * Shows a paged list of case reports fetched over HTTP, 20 per page. onCreateView sets up the
 * cache, views and events and then triggers the first onRefresh. getType gives the base class the
 * parse shape of the reply. Tapping a row opens the report details with request code 1, and
 * onActivityResult reloads the list when that screen returns. There is no login check and no
 * reload on resume.
 */
package com.lorvalix.electro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ReportDetailsActivity;
import com.lorvalix.electro.adapter.ReportAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.Report;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.ReportView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * 案件列表
 */
public class CaseReportRecyclerFragment extends DdcBaseHttpRecyclerFragment<Report, ReportView, ReportAdapter> implements CacheCallBack<Report> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout must be in place before initView adds the divider to rvBaseRecycler.
        setContentView(R.layout.case_report_recycler_fragment);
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
    public void setList(final List<Report> list) {
        // createAdapter builds a ReportAdapter, and refreshAdapter passes it the list given to
        // setList.
        setList(new AdapterCallBack<ReportAdapter>() {
            @Override
            public ReportAdapter createAdapter() {
                return new ReportAdapter(context);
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
        // Page 2 sends "2", "20" and -2; the size of 20 matches getCacheCount.
        HttpRequest.getReportList(String.valueOf(page), String.valueOf(20), -page, this);
    }

    @Override
    protected Type getType() {
        // The TypeToken subclass preserves the nested generic type for Gson.
        return new TypeToken<ResultBean<PageBean<Report>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        final Report item = adapter.getItem(position);
        // A null item or a quick repeat tap opens nothing.
        if (null != item && !isFastDoubleClick()) {
            toActivity(ReportDetailsActivity.createIntent(context, item.getId()), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reloads, and any result code counts; this is the only refresh
        // besides the one in onCreateView.
        if (requestCode == 1) {
            onRefresh();
        }
    }

    @Override
    public Class<Report> getCacheClass() {
        return Report.class;
    }

    @Override
    public String getCacheId(Report report) {
        // Id 7 becomes "7"; a null report gives a null key.
        return null == report ? null : (report.getId() + "");
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

    @Override
    public String getCacheGroup() {
        // Keeps this list's cached entries apart from the other fragments' groups.
        return "caseReportRecycleFragment";
    }
}
