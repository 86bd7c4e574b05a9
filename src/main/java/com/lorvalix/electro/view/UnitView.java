/*
 * Shows a unit's name in one list row, binding a null unit as an empty Unit and trimming the name.
 */
package com.lorvalix.electro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseView;
import com.lorvalix.electro.model.Unit;
import com.lorvalix.electro.util.StringUtil;

public class UnitView extends BaseView<Unit> {
    private TextView tv_unit_name;

    public UnitView(Activity context, ViewGroup parent) {
        super(context, R.layout.unit_view, parent);
    }

    @Override
    public View createView() {
        tv_unit_name = findView(R.id.tv_unit_name);
        return super.createView();
    }

    @Override
    public void bindView(Unit data) {
        data = data == null ? new Unit() : data;
        super.bindView(data);
        // A listener is attached only when none exists, so repeated binds of a reused row keep any
        // listener set elsewhere. Setting it also makes the row clickable, though this handler
        // does nothing.
        if(!itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        // 单位名称
        tv_unit_name.setText(StringUtil.getTrimedString(this.data.getUnitName()));
    }
}
