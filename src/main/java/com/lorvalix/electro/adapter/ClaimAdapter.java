/*
 * Supplies ClaimView holders for Claim items to the shared BaseAdapter, which does the binding;
 * each createView call builds a new view from the adapter's context.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Claim;
import com.lorvalix.electro.view.ClaimView;

public class ClaimAdapter extends BaseAdapter<Claim, ClaimView> {
	
    public ClaimAdapter(Activity context) {
		super(context);
	}

	@Override
    public ClaimView createView(int viewType, ViewGroup root) {
        return new ClaimView(context, root);
    }
	
}
