/*
 * Supplies ReportView holders for Report items to the shared BaseAdapter, which does the binding;
 * each createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Report;
import com.lorvalix.electro.view.ReportView;

public class ReportAdapter extends BaseAdapter<Report, ReportView> {

    public ReportAdapter(Activity context) {
        super(context);
    }

    @Override
    public ReportView createView(int viewType, ViewGroup root) {
        return new ReportView(context, root);
    }

}
