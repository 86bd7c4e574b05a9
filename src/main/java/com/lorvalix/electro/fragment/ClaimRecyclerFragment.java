/*
 * Lists claims page by page and shows two counters, the claimed vehicles and the claimed
 * batteries. Each getListAsync call fetches a page of 20 claims and, as a separate request, the
 * counts; the listener field splits the "cars,batteries" reply into the two TextViews that
 * initView binds. A tap on the search bar opens the claim search screen. A row opens its details
 * only after checkLogin passes, and every onResume reloads.
 */
package com.lorvalix.electro.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ClaimDetailsActivity;
import com.lorvalix.electro.activity.ClaimSearchActivity;
import com.lorvalix.electro.adapter.ClaimAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.Claim;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.ClaimView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class ClaimRecyclerFragment extends DdcBaseHttpRecyclerFragment<Claim, ClaimView, ClaimAdapter> implements CacheCallBack<Claim> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.claim_recycler_fragment);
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
        rvBaseRecycler.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()),
                DividerItemDecoration.VERTICAL));
        // These views must be bound here, because the listener writes into them when the count
        // reply arrives.
        claimed_car_num = findViewById(R.id.claimed_car_num);
        claimed_battery_num = findViewById(R.id.claimed_battery_num);
    }

    @Override
    public void setList(final List<Claim> list) {
        setList(new AdapterCallBack<ClaimAdapter>() {
            @Override
            public ClaimAdapter createAdapter() {
                return new ClaimAdapter(context);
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
        // Each page load also asks for the counts again, so loading more pages re-sends that
        // request.
        HttpRequest.getClaimList(null, String.valueOf(page), String.valueOf(20), -page, this);
        // 获取当前已认领车辆数和电池数
        HttpRequest.getClaimedNum(0, listener);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<Claim>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // 搜索
        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(ClaimSearchActivity.createIntent(context));
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        super.onItemClick(parent, itemView, position, id);
        final Claim item = adapter.getItem(position);
        // The details intent is built twice, once for checkLogin and once for the actual start,
        // which uses no request code.
        if (null != item && !isFastDoubleClick() && AccountHelper.checkLogin(getActivity(),
                ClaimDetailsActivity.createIntent(context, item.getId()))) {
            toActivity(ClaimDetailsActivity.createIntent(context, item.getId()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume refreshes both the list and the counters.
        onRefresh();
    }

    @Override
    public Class<Claim> getCacheClass() {
        return Claim.class;
    }

    @Override
    public String getCacheId(Claim claim) {
        return null == claim ? null : (claim.getId() + "");
    }

    @Override
    public int getCacheCount() {
        // Matches the page size of 20 sent in getListAsync.
        return 20;
    }

    @Override
    public String getCacheGroup() {
        return "claimRecycleFragment";
    }

    TextView claimed_car_num;
    TextView claimed_battery_num;
    /**
     * Parses the reply as ResultBean<String> and expects a "cars,batteries" pair. For example,
     * "3,5" sets the car count to 3 and the battery count to 5.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String result, Exception e) {
            if (what == 0) {
                Type type = new TypeToken<ResultBean<String>>() {
                }.getType();
                ResultBean<String> resultBean = GsonUtil.createGson().fromJson(result, type);
                // A null bean, a failed bean or a result without a comma falls to the else branch
                // and shows 0 for both.
                if (resultBean != null && resultBean.isSuccess() && resultBean.getResult().contains(",")) {
                    claimed_car_num.setText(resultBean.getResult().split(",")[0]);
                    claimed_battery_num.setText(resultBean.getResult().split(",")[1]);
                } else {
                    claimed_car_num.setText("0");
                    claimed_battery_num.setText("0");
                }
            }
        }
    };
}
