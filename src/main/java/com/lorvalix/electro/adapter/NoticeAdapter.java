/*
 * Supplies NoticeView holders for Notice items to the shared BaseAdapter, which does the binding;
 * each createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Notice;
import com.lorvalix.electro.view.NoticeView;

public class NoticeAdapter extends BaseAdapter<Notice, NoticeView> {

    public NoticeAdapter(Activity context) {
        super(context);
    }

    @Override
    public NoticeView createView(int viewType, ViewGroup root) {
        return new NoticeView(context, root);
    }

}
