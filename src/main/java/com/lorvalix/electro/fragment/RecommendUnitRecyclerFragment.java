package com.lorvalix.electro.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.lorvalix.electro.R;
import com.lorvalix.electro.adapter.UnitAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.interfaces.OnHttpResponseListener;
import com.lorvalix.electro.model.AreaInfo;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.Unit;
import com.lorvalix.electro.util.GsonUtil;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.util.TDevice;
import com.lorvalix.electro.view.UnitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RecommendUnitRecyclerFragment extends DdcBaseHttpRecyclerFragment<Unit, UnitView, UnitAdapter> implements CacheCallBack<Unit> {
    /**
     * Empty until the area response arrives; a successful response replaces it whole.
     */
    private List<AreaInfo> areaOptions = new ArrayList<>();
    private EditText et_searchtext_search;
    private TextView tv_county_select;
    /**
     * Null until a county is picked, then sent with every unit list query.
     */
    private String areaCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.recommend_unit_recycler_fragment);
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
        et_searchtext_search = findViewById(R.id.et_searchtext_search);
        tv_county_select = findViewById(R.id.tv_county_select);
        tv_county_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCountyPicker();
            }
        });
    }

    @Override
    public void setList(List<Unit> list) {
        setList(new AdapterCallBack<UnitAdapter>() {
            @Override
            public UnitAdapter createAdapter() {
                return new UnitAdapter(context);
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
        // Request code 0 must match the what == 0 check in listener.
        HttpRequest.getAreaInfo(0, listener);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initEvent() {
        super.initEvent();
        et_searchtext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the default editor
                // handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onRefresh();
                    TDevice.closeKeyboard(et_searchtext_search);
                }
                return false;
            }
        });
        et_searchtext_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Index 0 is the left compound drawable, the search icon. Lifting the finger within
                // the field's padding plus icon width counts as tapping the icon and is consumed.
                Drawable drawable = et_searchtext_search.getCompoundDrawables()[0];
                if (drawable != null && motionEvent.getAction() == MotionEvent.ACTION_UP
                        && motionEvent.getX() <= (et_searchtext_search.getPaddingLeft() + drawable.getBounds().width())) {
                    onRefresh();
                    TDevice.closeKeyboard(et_searchtext_search);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 条件选择器，筛选区县
     */
    private void showCountyPicker() {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
//返回的分别是三个级别的选中位置
                // 区县还没取到时列表为空，没有可选的项
                if (areaOptions.isEmpty()) return;
                tv_county_select.setText(areaOptions.get(options1).getDataName());
                areaCode = areaOptions.get(options1).getDataValue();
                // Reloads from page index 0 with the new areaCode and the current search text.
                getListAsync(0);
            }
        }).setCancelText("取消").setSubmitText("确定").setCancelColor(getResources().getColor(R.color.topbar_bg)).setSubmitColor(getResources().getColor(R.color.topbar_bg)).build();
        //不联动的多级选项
        pvNoLinkOptions.setPicker(areaOptions, null, null);
        pvNoLinkOptions.show();
    }

    /**
     * 获取区县信息回调
     */
    OnHttpResponseListener listener = new OnHttpResponseListener() {
        @Override
        public void onHttpResponse(int what, String json, Exception e) {
            if (what == 0) {
                //获取区县信息
                Type type = new TypeToken<ResultBean<List<AreaInfo>>>() {
                }.getType();
                ResultBean<List<AreaInfo>> resultBean = GsonUtil.createGson().fromJson(json, type);
                if (resultBean != null && resultBean.isSuccess()) {
                    // A failed or unparsable response keeps the previous options.
                    areaOptions = resultBean.getResult();
                }
            }
        }
    };

    @Override
    public void getListAsync(int pageIndex) {
        // Sends the current search text, empty when nothing is typed, plus areaCode and a page
        // size of 20. The negated page index is the request code.
        HttpRequest.getUnitList(String.valueOf(et_searchtext_search.getText()), areaCode, String.valueOf(pageIndex), String.valueOf(20), -pageIndex, this);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<Unit>>>() {
        }.getType();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Unit unit = adapter.getItem(position);
        //返回选择的单位
        if (unit != null && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("unitName", unit.getUnitName());
            intent.putExtra("unitId", unit.getId());
            // The caller receives result code 200 with unitName and unitId, then this activity
            // closes.
            getActivity().setResult(200, intent);
            getActivity().finish();
        }
    }

    @Override
    public Class<Unit> getCacheClass() {
        return Unit.class;
    }

    @Override
    public String getCacheId(Unit bean) {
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
        return "unitRecycler";
    }
}
