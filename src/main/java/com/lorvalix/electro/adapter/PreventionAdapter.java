/*
 * Supplies PreventionView holders for Prevention items to the shared BaseAdapter, which does the
 * binding; each createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Prevention;
import com.lorvalix.electro.view.PreventionView;

public class PreventionAdapter extends BaseAdapter<Prevention, PreventionView> {

    public PreventionAdapter(Activity context) {
        super(context);
    }

    @Override
    public PreventionView createView(int viewType, ViewGroup root) {
        return new PreventionView(context, root);
    }

}
