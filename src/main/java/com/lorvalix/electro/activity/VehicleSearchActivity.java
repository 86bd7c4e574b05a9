/*
 * Searches vehicles by text and shows the results in a list that takes the place of part of the
 * search layout. The search layout's callback either restores the earlier view, or swaps in a
 * result layout, wires its list and loading view, and starts a request tagged 2. The shared
 * listener parses the reply. It either fills the list and hides the loading view, or switches that
 * view to an error state. Tapping a result opens the vehicle details screen only when checkLogin
 * allows it.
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
import com.lorvalix.electro.adapter.VehicleSearchRecycleAdapter;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.ui.EmptyLayout;
import com.lorvalix.electro.util.AccountHelper;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.ReplaceViewHelper;
import com.lorvalix.electro.util.StringUtil;
import com.lorvalix.electro.view.VehicleSearchLayout;

import java.lang.reflect.Type;
import java.util.Objects;

public class VehicleSearchActivity extends BaseActivity {

    /**
     * Swaps the search layout's replaceable area for the result layout and back, and gives access
     * to the views inside the result layout.
     */
    private ReplaceViewHelper mReplaceViewHelper;

    private VehicleSearchLayout msearchLy;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;//vehicle list
    private VehicleSearchRecycleAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, VehicleSearchActivity.class);
    }

    /**
     * The init steps run in this order because initData uses the search layout that initView looks
     * up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_search);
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
        msearchLy.initEvent(new VehicleSearchLayout.setSearchCallBackListener() {
            @Override
            public void Search(String searchText, String vehicleType) {
                // Only an empty text together with a null vehicle type restores the earlier view;
                // vehicleType is not sent with the request.
                if (StringUtil.isEmpty(searchText) && vehicleType == null)
                    mReplaceViewHelper.removeView();//返回到之前的view
                else {
                    // The result layout must be in place before initSearchView, which finds the
                    // list and the empty layout inside it.
                    mReplaceViewHelper.toReplaceView(msearchLy.mReplaced, R.layout.camera_search_list);//展示搜索结果
                    initSearchView();
                    // The 2 passed here is the request code that the listener matches before it
                    // parses the reply.
                    HttpRequest.getVehicleList(searchText, "1", "20", 2, listener);

                }
            }


            @Override
            public void Clear() {

                mReplaceViewHelper.removeView();//返回到之前的view
            }

            @Override
            public void Back() {
                closeSoftManager();
                finish();

            }
        });


    }

    private void initSearchView() {
        recyclerView = mReplaceViewHelper.getView().findViewById(R.id.rvBaseRecycler);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(context), LinearLayoutManager.VERTICAL));
        emptyLayout = mReplaceViewHelper.getView().findViewById(R.id.error_layout);
        // The loading state stays until a successful reply hides the layout or a failed one
        // switches it to an error type.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    public void initEvent() {

    }


    /**
     * The response body is parsed as JSON.
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String resultJson, Exception exception) {
            // Replies with any other request code are ignored; 2 matches the call made from the
            // search callback.
            if (what == 2) {
                Type type2 = new TypeToken<ResultBean<PageBean<Vehicle>>>() {
                }.getType();
                // Gson returns null for an empty body, so data2 is checked for null before use.
                ResultBean<PageBean<Vehicle>> data2 = GsonUtil.createGson().fromJson(resultJson, type2);
                if (data2 != null && data2.isSuccess()) {
                    // Every successful reply builds a new adapter, which replaces the previous
                    // result list.
                    adapter = new VehicleSearchRecycleAdapter(data2.getResult().getItems());
                    adapter.setOnItemClickListener(new VehicleSearchRecycleAdapter.onItemClick() {
                        @Override
                        public void onItemClick(int id, View view, int position) {
                            // Items are read from the adapter at tap time; the details screen
                            // opens only when isFastDoubleClick reports no recent tap and
                            // checkLogin returns true for the same intent.
                            if (adapter.getItem(position) != null && !isFastDoubleClick())//防止重复点击
                                if (AccountHelper.checkLogin(getActivity(), VehicleDetailsActivity.createIntent(
                                        context, adapter.getItem(position).getId(), adapter.getItem(position).getElectromobileType(),
                                        adapter.getItem(position).getElectromobileDealType(), 2))) {
                                    toActivity(VehicleDetailsActivity.createIntent(context, adapter.getItem(position).getId(),
                                            adapter.getItem(position).getElectromobileType(), adapter.getItem(position).getElectromobileDealType(), 2));
                                }
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    // A reply with code 1001 shows the no-data state; a null parse or any other
                    // code sets error type 8.
                    if (data2 != null && data2.getCode() == 1001) {
                        emptyLayout.setErrorType(EmptyLayout.NODATA);
                    } else {
                        emptyLayout.setErrorType(8);
                    }
                }
            }
        }
    };

}
