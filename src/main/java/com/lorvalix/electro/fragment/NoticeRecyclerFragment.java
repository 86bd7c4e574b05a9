/*
 * Shows a paged list of notices in a recycler view with dividers, loaded by the base class through
 * HttpRequest and parsed against the paged result type from getType. A range value taken from the
 * fragment arguments is used only to name the cache group, so fragments created with different
 * ranges cache separately. The list is refreshed when the view is created and again on every
 * resume. Tapping a notice opens its details only when AccountHelper.checkLogin passes, and the
 * search bar opens the notice search screen.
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
import com.lorvalix.electro.activity.NoticeDetailsActivity;
import com.lorvalix.electro.activity.NoticeSearchActivity;
import com.lorvalix.electro.adapter.NoticeAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.Notice;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.NoticeView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class NoticeRecyclerFragment extends DdcBaseHttpRecyclerFragment<Notice, NoticeView, NoticeAdapter> implements CacheCallBack<Notice> {

    /**
     * The default range when no argument is given.
     */
    public static final int RANGE_ALL = 0;
    public static final String ARGUMENT_RANGE = "ARGUMENT_RANGE";
    private int range = RANGE_ALL;

    /**
     * Stores the range in the arguments bundle instead of a field, so the value is still available
     * when the system recreates the fragment.
     */
    public static NoticeRecyclerFragment createInstance(int range) {
        NoticeRecyclerFragment f = new NoticeRecyclerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARGUMENT_RANGE, range);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.notice_recycler_fragment);

        // The range is read before initCache and onRefresh run. If the key is absent, it falls
        // back to the current value, RANGE_ALL.
        argument = getArguments();
        if (argument != null)
            range = argument.getInt(ARGUMENT_RANGE, range);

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
    public void setList(List<Notice> list) {
        setList(new AdapterCallBack<NoticeAdapter>() {
            @Override
            public NoticeAdapter createAdapter() {
                return new NoticeAdapter(context);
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
    public void getListAsync(int page) {
        // Both leading arguments are null, and the page and a size of 20 are sent as strings; 20
        // matches getCacheCount. The last argument is the negated page, so page 2 passes -2.
        HttpRequest.getNoticeList(null, null, String.valueOf(page), String.valueOf(20), -page, this);

    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<Notice>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toActivity(NoticeSearchActivity.createIntent(context));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        final Notice notice = adapter.getItem(position);
        if (notice != null && !isFastDoubleClick()) {
            // The details intent is built once for the login check and again for the actual
            // navigation, which happens only when checkLogin returns true.
            if(AccountHelper.checkLogin(getActivity(), NoticeDetailsActivity.createIntent(context, notice.getId())))
                toActivity(NoticeDetailsActivity.createIntent(context, notice.getId()));
        }
    }

    @Override
    public void onResume() {
        // Starts a new load on every resume, so coming back from search or details reloads the
        // list.
        super.onResume();
        onRefresh();
    }

    @Override
    public Class<Notice> getCacheClass() {
        return Notice.class;
    }

    @Override
    public String getCacheGroup() {
        // The range is appended to the group name, so range 0 gives "noticeRecycleFragment0".
        return "noticeRecycleFragment" + range;
    }

    @Override
    public String getCacheId(Notice notice) {
        // The id becomes a string by concatenation. A null notice has a null id.
        return notice == null ? null : ("" + notice.getId());
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

}
