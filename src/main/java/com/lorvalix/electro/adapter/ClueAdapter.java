/*
 * Supplies ClueView holders for Clue items to the shared BaseAdapter, which does the binding; each
 * createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Clue;
import com.lorvalix.electro.view.ClueView;

public class ClueAdapter extends BaseAdapter<Clue, ClueView> {
	
    public ClueAdapter(Activity context) {
		super(context);
	}

	@Override
    public ClueView createView(int viewType, ViewGroup root) {
        return new ClueView(context, root);
    }
	
}
