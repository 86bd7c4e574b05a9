/*
 * Supplies MessageView holders for VehicleMessage items to the shared BaseAdapter, which does the
 * binding; each createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.VehicleMessage;
import com.lorvalix.electro.view.MessageView;

public class MessageAdapter extends BaseAdapter<VehicleMessage, MessageView> {

    public MessageAdapter(Activity context) {
        super(context);
    }

    @Override
    public MessageView createView(int viewType, ViewGroup root) {
        return new MessageView(context, root);
    }

}
