/*
 * Shows a paged vehicle list loaded over HTTP, plus two buttons that open the forms for adding a
 * vehicle or a battery. onCreateView sets up the cache, views and events and then calls onRefresh;
 * getListAsync asks for each page 20 rows at a time, and getType tells the base class how to parse
 * the reply. Tapping a row opens its details with request code 1, and both that result and every
 * onResume reload the list.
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
import com.lorvalix.electro.activity.BatteryAddActivity;
import com.lorvalix.electro.activity.ElectricVehicleAddActivity;
import com.lorvalix.electro.activity.VehicleDetailsActivity;
import com.lorvalix.electro.adapter.VehicleAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.VehicleView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * 车辆列表
 */
public class BuyerElectricRecyclerFragment extends DdcBaseHttpRecyclerFragment<Vehicle, VehicleView, VehicleAdapter> implements CacheCallBack<Vehicle>, View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout has to be set before initView and initEvent look up views in it, and
        // initCache comes before the first onRefresh.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.buyer_eletric_vehicle_recycler_fragment);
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
        // requireNonNull fails at once if the fragment has no context yet.
        rvBaseRecycler.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void setList(final List<Vehicle> list) {
        // createAdapter supplies a VehicleAdapter, and refreshAdapter hands it the list that was
        // passed in.
        setList(new AdapterCallBack<VehicleAdapter>() {
            @Override
            public VehicleAdapter createAdapter() {
                return new VehicleAdapter(context);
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
        // The page and the size go as strings, and the negated page is the fourth argument, so
        // page 3 sends "3", "20" and -3. The size matches getCacheCount.
        HttpRequest.getVehicleList(null, String.valueOf(page), String.valueOf(20), -page, this);
    }

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the full generic type, which erasure would
        // otherwise drop.
        return new TypeToken<ResultBean<PageBean<Vehicle>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.btn_create_car).setOnClickListener(this);
        findViewById(R.id.btn_create_storage_battery).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        final Vehicle item = adapter.getItem(position);
        // Skips a null item or a fast second tap, and opens the details only when checkLogin
        // returns true. The extras are the item's id, type and deal type, plus a fixed 1.
        if (null != item && !isFastDoubleClick() && AccountHelper.checkLogin(getActivity(), VehicleDetailsActivity.createIntent(context, item.getId(), item.getElectromobileType(), item.getElectromobileDealType(), 1))) {
            toActivity(VehicleDetailsActivity.createIntent(context, item.getId(), item.getElectromobileType(), item.getElectromobileDealType(), 1), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so returning from the details screen always reloads.
        if (1 == requestCode) {
            onRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also reloads after the add screens, which are started without a request code.
        onRefresh();
    }

    @Override
    public Class<Vehicle> getCacheClass() {
        return Vehicle.class;
    }

    @Override
    public String getCacheId(Vehicle vehicle) {
        // Keys by id, so id 42 gives "42"; a null item gets a null key.
        return null == vehicle ? null : (vehicle.getId() + "");
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

    @Override
    public String getCacheGroup() {
        return "buyerElectric";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_car:
                toActivity(ElectricVehicleAddActivity.createIntent(context, null, 0, 1));
                break;
            case R.id.btn_create_storage_battery:
                toActivity(BatteryAddActivity.createIntent(context, null, 0, 1));
                break;
        }
    }
}
