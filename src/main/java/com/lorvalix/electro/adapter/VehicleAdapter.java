/*
 * Shows Vehicle items as VehicleView rows through the shared BaseAdapter and adds a delete button
 * whose taps report the row position to an OnDeleteClickLister.
 */
package com.lorvalix.electro.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseAdapter;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.view.VehicleView;

import java.util.List;

public class VehicleAdapter extends BaseAdapter<Vehicle, VehicleView> {
    private VehicleAdapter.OnDeleteClickLister mDeleteClickListener;
    public VehicleAdapter(Activity context) {
        super(context);
    }

    @Override
    public VehicleView createView(int viewType, ViewGroup root) {
        return new VehicleView(context, root);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleView holder, int position, @NonNull List<Object> payloads) {
        View view = holder.itemView.findViewById(R.id.tv_delete);
        // The tag is refreshed on every bind, but the listener is attached only once per view, so
        // a recycled row reports the position it was last bound to.
        view.setTag(position);
        if (!view.hasOnClickListeners()) view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnDeleteClickListener must run before any tap, because the listener is called
                // without a null check.
                mDeleteClickListener.onDeleteClick(v, (Integer) v.getTag());
            }
        });
        // The rest of the binding is left to the base class.
        super.onBindViewHolder(holder, position, payloads);
    }

    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        this.mDeleteClickListener = listener;
    }
    public interface OnDeleteClickLister {
        void onDeleteClick(View v, Integer position);
    }
}
