/*
 * Runs a shop's vehicle screen: a slide-to-delete list of the user's vehicles, four registration
 * counters above it, and buttons to search, manage the shop, and register a vehicle or battery.
 * The list loads through the base class via getListAsync and setList. The counters, the shop
 * record and deletions go through the shared listener, which stores results in this fragment's
 * fields and updates the UI. Registering a vehicle or battery is allowed only once the fetched
 * shop has a store name and a parent id; if these are missing on the first shop response, the shop
 * management screen opens by itself. Returning from a screen started with request code 0, 1 or 2
 * reloads the counters, the shop and the list.
 */
package com.lorvalix.electro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.activity.ElectricShopManageActivity;
import com.lorvalix.electro.activity.SelectEleTypeActivity;
import com.lorvalix.electro.activity.VehicleDetailsActivity;
import com.lorvalix.electro.activity.VehicleSearchActivity;
import com.lorvalix.electro.adapter.VehicleAdapter;
import com.lorvalix.electro.base.DdcBaseSlideRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.model.VehicleShop;
import com.lorvalix.electro.model.VehicleStatistic;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.view.VehicleView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class MyElectricRecyclerFragment extends DdcBaseSlideRecyclerFragment<Vehicle, VehicleView, VehicleAdapter> implements CacheCallBack<Vehicle>, View.OnClickListener {
    /**
     * Counter views are found in initView and written only by fillUI.
     */
    private TextView eleTotal;
    private TextView eleToday;
    private TextView batTotal;
    private TextView batToday;
    /**
     * Limits the automatic jump to shop management to once per fragment instance, even though shop
     * info is fetched again after each return from another screen.
     */
    private boolean isFirst = true;
    /**
     * Handles several requests, told apart by the request code passed to HttpRequest. 1 is
     * statistics, 2 is shop info and 3 is delete. The response body
     * is parsed as JSON.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String resultJson, Exception exception) {
            switch (what) {
                case 1:
                    // The counters change only on a successful result that has a body; otherwise
                    // they keep their previous values, which start as null and display as "0".
                    // Code 2009 only adds a toast with the server's message.
                    Type type = new TypeToken<ResultBean<VehicleStatistic>>() {
                    }.getType();
                    ResultBean<VehicleStatistic> result = GsonUtil.createGson().fromJson(resultJson, type);
                    if (result != null && result.isSuccess() && result.getResult() != null) {
                        eleTotalNum = result.getResult().getTotalCount();
                        eleTodayNum = result.getResult().getTodayCount();
                        batTodayNum = result.getResult().getTodayBatteryCount();
                        batTotalNum = result.getResult().getTotalBatteryCount();
                    } else if (result != null && result.getCode() == 2009) {
                        showShortToast(result.getMessage());
                    }
                    // Runs on every statistics response, success or not, so the four views match
                    // the current fields.
                    fillUI();
                    break;
                case 2:
                    Type type2 = new TypeToken<ResultBean<VehicleShop>>() {
                    }.getType();
                    ResultBean<VehicleShop> result2 = GsonUtil.createGson().fromJson(resultJson, type2);
                    // A null parse leaves vehicleShop unchanged, while any code other than 200
                    // clears it, which blocks both create buttons until shop info is filled in.
                    if (result2 != null) {
                        if (result2.getCode() == 200) {
                            vehicleShop = result2.getResult();
                        } else {
                            vehicleShop = null;
                        }
                    }
                    // For example, on the first response a shop with a store name but an empty
                    // parent id still counts as incomplete and opens shop management with request
                    // code 0. Later incomplete responses do not redirect.
                    if ((vehicleShop == null || StringUtil.isEmpty(vehicleShop.getStoreName()) || StringUtil.isEmpty(vehicleShop.getParentId())) && isFirst) {
                        toActivity(ElectricShopManageActivity.createIntent(context), 0);
                        isFirst = false;
                    }
                    break;
                case 3:
                    Type type3 = new TypeToken<ResultBean>() {
                    }.getType();
                    ResultBean result3 = GsonUtil.createGson().fromJson(resultJson, type3);
                    if (result3 != null) {
                        if (result3.getCode() == 200) {
                            // After a successful delete, the open slide menu is closed, the list
                            // is reloaded, and the statistics are fetched again because the totals
                            // have changed.
                            rvBaseRecycler.closeMenu();
                            onRefresh();
                            adapter.notifyDataSetChanged();
                            showShortToast("删除成功");
                            initStatisticData();
                        } else {
                            showShortToast(result3.getMessage());
                        }
                    }
                    break;
            }
        }
    };
    /**
     * The last shop record from request 2. It is null until that response arrives, or when the
     * server answers with a code other than 200.
     */
    private VehicleShop vehicleShop;
    /**
     * Counter values as returned by the server. Null means not yet loaded and is shown as "0".
     */
    private String eleTotalNum = null;
    private String eleTodayNum = null;
    private String batTotalNum = null;
    private String batTodayNum = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.eletric_vehicle_recycler_fragment);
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
        eleTotal = findViewById(R.id.tv_ele_total);
        eleToday = findViewById(R.id.tv_ele_today);
        batTotal = findViewById(R.id.tv_bat_total);
        batToday = findViewById(R.id.tv_bat_today);
    }

    @Override
    public void setList(List<Vehicle> list) {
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

        // The delete listener is attached after the adapter is created or refreshed in the call
        // above, so the adapter used for the list carries it.
        adapter.setOnDeleteClickListener(new VehicleAdapter.OnDeleteClickLister() {
            @Override
            public void onDeleteClick(View view, Integer position) {
                // The position is resolved through the adapter. The vehicle's id is sent with
                // request code 3, so the response lands in the delete branch of listener.
                HttpRequest.deleteVehicle(adapter.getItem(position).getId(), 3, listener);
            }
        });
    }

    @Override
    public void initData() {
        // Besides the base data, this fires the statistics request (code 1) and the shop info
        // request (code 2). Both answer through listener, in no fixed order.
        super.initData();
        initStatisticData();
        HttpRequest.getVehicleShopInfo(2, listener);
    }

    private void initStatisticData() {
        HttpRequest.getVehicleNum(1, listener);
    }

    @Override
    public void getListAsync(int page) {
        // The first argument is null, then the page and a size of 20 are sent as strings; 20
        // matches getCacheCount. The negated page fills the last numeric slot, so page 1 passes
        // -1.
        HttpRequest.getVehicleList(null, String.valueOf(page), String.valueOf(20), -page, this);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<Vehicle>>>() {
        }.getType();
    }

    @Override
    public void initEvent() {
        super.initEvent();
        findViewById(R.id.iv_store).setOnClickListener(this);
        findViewById(R.id.btn_create_storage_battery).setOnClickListener(this);
        findViewById(R.id.btn_create_car).setOnClickListener(this);
        findViewById(R.id.ll_search).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Vehicle vehicle = adapter.getItem(position);
        // Null items and rapid repeat taps are ignored.
        if (vehicle != null && !isFastDoubleClick()) {
            // The same details intent is built twice: once for the login check, and once for
            // navigation, which happens only when checkLogin returns true. Navigation uses request
            // code 1, so returning triggers a reload.
            if (AccountHelper.checkLogin(getActivity(), VehicleDetailsActivity.createIntent(context, vehicle.getId(), vehicle.getElectromobileType(), vehicle.getElectromobileDealType(), 2)))
                toActivity(VehicleDetailsActivity.createIntent(context, vehicle.getId(), vehicle.getElectromobileType(), vehicle.getElectromobileDealType(), 2), 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is shop management, 1 is search or details, and 2 is type selection for a new
        // vehicle or battery. Each of these may change the shop data, the counters or the list.
        if (requestCode == 0 || 1 == requestCode || 2 == requestCode) {
            initData();
            onRefresh();
        }
    }

    @Override
    public Class<Vehicle> getCacheClass() {
        return Vehicle.class;
    }

    @Override
    public String getCacheId(Vehicle vehicle) {
        return vehicle == null ? null : ("" + vehicle.getId());
    }

    public int getCacheCount() {
        return 20;
    }

    @Override
    public String getCacheGroup() {
        return "myElectric";
    }

    private void fillUI() {
        // Each line is built as HTML so that only the number is colored. A null count becomes "0"
        // before trimming.
        String eleTotalStr = "电动车总数：<font color='#1176ff'>" + StringUtil.getTrimedString(eleTotalNum == null ? "0" : eleTotalNum) + "</font>";
        eleTotal.setText(Html.fromHtml(eleTotalStr));

        String eleTodayStr = "今日电动车登记数：<font color='#1176ff'>" + StringUtil.getTrimedString(eleTodayNum == null ? "0" : eleTodayNum) + "</font>";
        eleToday.setText(Html.fromHtml(eleTodayStr));

        String batTotalStr = "电瓶总数：<font color='#1176ff'>" + StringUtil.getTrimedString(batTotalNum == null ? "0" : batTotalNum) + "</font>";
        batTotal.setText(Html.fromHtml(batTotalStr));

        String batTodayStr = "今日电瓶登记数：<font color='#1176ff'>" + StringUtil.getTrimedString(batTodayNum == null ? "0" : batTodayNum) + "</font>";
        batToday.setText(Html.fromHtml(batTodayStr));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps on any of the four controls are dropped.
        if (isFastDoubleClick())
            return;

        switch (v.getId()) {
            case R.id.ll_search:
                toActivity(VehicleSearchActivity.createIntent(context), 1);
                break;
            case R.id.iv_store:
                toActivity(ElectricShopManageActivity.createIntent(context), 0);
                break;
            case R.id.btn_create_car:
                // The car and battery buttons pass "1" and "2" respectively to
                // SelectEleTypeActivity. Both use the same shop completeness check as the
                // automatic redirect, and both start with request code 2.
                if (vehicleShop != null && !StringUtil.isEmpty(vehicleShop.getStoreName()) && !StringUtil.isEmpty(vehicleShop.getParentId()))
                    toActivity(SelectEleTypeActivity.createIntent(context, "1", 2), 2);
                else
                    showShortToast(R.string.please_write_shop_info);
                break;
            case R.id.btn_create_storage_battery:
                if (vehicleShop != null && !StringUtil.isEmpty(vehicleShop.getStoreName()) && !StringUtil.isEmpty(vehicleShop.getParentId()))
                    toActivity(SelectEleTypeActivity.createIntent(context, "2", 2), 2);
                else
                    showShortToast(R.string.please_write_shop_info);
                break;
        }
    }
}
