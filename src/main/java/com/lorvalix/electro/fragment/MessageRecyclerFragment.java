/*
 * Shows a paged list of vehicle messages in a recycler view with item dividers. The list is loaded
 * through HttpRequest and parsed against the paged result type from getType. The base fragment
 * drives loading: onRefresh leads to getListAsync, and the parsed items come back through setList,
 * which creates the MessageAdapter and refreshes it with each list. The cache settings here key
 * each message by its id in the "message=" group. Tapping a row opens a details screen with that
 * message's title and content.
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
import com.lorvalix.electro.activity.MessageRecyclerDetailsActivity;
import com.lorvalix.electro.adapter.MessageAdapter;
import com.lorvalix.electro.base.DdcBaseHttpRecyclerFragment;
import com.lorvalix.electro.interfaces.AdapterCallBack;
import com.lorvalix.electro.interfaces.CacheCallBack;
import com.lorvalix.electro.model.PageBean;
import com.lorvalix.electro.model.ResultBean;
import com.lorvalix.electro.model.VehicleMessage;
import com.lorvalix.electro.util.HttpRequest;
import com.lorvalix.electro.view.MessageView;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class MessageRecyclerFragment extends DdcBaseHttpRecyclerFragment<VehicleMessage, MessageView, MessageAdapter> implements CacheCallBack<VehicleMessage> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is set before initView so the base class can find the recycler in it, and
        // initCache runs before onRefresh so caching is set up for the first load.
        setContentView(R.layout.message_recycler_fragment);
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
    public void setList(List<VehicleMessage> list) {
        setList(new AdapterCallBack<MessageAdapter>() {
            @Override
            public MessageAdapter createAdapter() {
                return new MessageAdapter(context);
            }

            @Override
            public void refreshAdapter() {
                adapter.refresh(list);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final VehicleMessage message = adapter.getItem(position);
        // Only the content and title are handed to the details screen, not the whole message
        // object.
        toActivity(MessageRecyclerDetailsActivity.createIntent(context, message.getContent(), message.getTitle()));
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void getListAsync(int page) {
        // Requests 20 items per page, the same as getCacheCount. The negated page number goes in
        // the third slot, so page 2 passes -2.
        HttpRequest.getMessageList(page, 20, -page, this);
    }

    @Override
    protected Type getType() {
        return new TypeToken<ResultBean<PageBean<VehicleMessage>>>() {
        }.getType();
    }

    @Override
    public Class<VehicleMessage> getCacheClass() {
        return VehicleMessage.class;
    }

    @Override
    public String getCacheId(VehicleMessage message) {
        // The id is turned into a string by concatenation, so id 17 gives "17". A null message
        // yields a null id.
        return message == null ? null : ("" + message.getId());
    }

    @Override
    public int getCacheCount() {
        return 20;
    }

    @Override
    public String getCacheGroup() {
        return "message=";
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }
}
