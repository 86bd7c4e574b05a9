/*
 * Supplies UnitView holders for Unit items to the shared BaseAdapter, which does the binding; each
 * createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Unit;
import com.lorvalix.electro.view.UnitView;

public class UnitAdapter extends BaseAdapter<Unit, UnitView> {

    public UnitAdapter(Activity context) {
        super(context);
    }

    @Override
    public UnitView createView(int viewType, ViewGroup root) {
        return new UnitView(context, root);
    }

}
