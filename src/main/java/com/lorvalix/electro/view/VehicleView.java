/*
 * Shows one Vehicle record as a list row. createView looks up the child views once, and bindView
 * fills them each time the row is bound. The thumbnail loads through Glide, with the loading image
 * as a fallback. A deal-type code becomes a label suffix, and electromobileType picks between a
 * frame-number layout and a battery-number layout. A status of "2" marks the item as lost, in red.
 */
package com.lorvalix.electro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseView;
import com.lorvalix.electro.model.Vehicle;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.StringUtil;

/**
 * <p><b>(车辆)列表项</b></p>
 */
public class VehicleView extends BaseView<Vehicle> {

    /** 预览图 */
    private ImageView iv_preview;

    /** 车主姓名 */
    private TextView tv_owner_name;
    /** 车架号/电瓶号 */
    private TextView tv_frame_num;
    /** 登记时间 */
    private TextView tv_register_time;
    private TextView tv_delete;
    /** 编号标签 */
    private TextView tv_vehicle_num;
    /** 车辆类型 */
    private TextView tv_ele_type;
    private LinearLayout ll_vehicle_view;


    public VehicleView(Activity activity, ViewGroup root) {
        super(activity, R.layout.vehicle_view, root);
    }

    @Override
    public View createView() {
        // These lookups fill the fields that bindView writes to, so createView has to run before
        // any bindView call.
        iv_preview = findView(R.id.iv_preview);
        tv_owner_name = findView(R.id.tv_owner_name);
        tv_register_time = findView(R.id.tv_register_time);
        tv_frame_num = findView(R.id.tv_frame_num);
        tv_delete = findView(R.id.tv_delete);
        tv_vehicle_num = findView(R.id.tv_vehicle_num);
        tv_ele_type = findView(R.id.tv_ele_type);
        ll_vehicle_view = findView(R.id.ll_vehicle_view);
        return super.createView();
    }

    @Override
    public void bindView(Vehicle item) {
        // A null item is swapped for an empty Vehicle before super.bindView, so the getters read
        // through data below have an object to work on.
        if (item == null) {
            item = new Vehicle();
        }
        super.bindView(item);

        // The listener is added only if the view has none, so binding the same view again does not
        // replace it.
        if (!itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // 预览图
        if (StringUtil.isEmpty(data.getThumbnail())) {
            // With no thumbnail, the loading image itself is shown and no request options are
            // needed.
            Glide.with(context).load(R.mipmap.image_load).into(iv_preview);
        } else {
            // The loading image serves as the placeholder while the thumbnail downloads and again
            // if the download fails. centerCrop fills the preview bounds.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.image_load)
                    .centerCrop()
                    .error(R.mipmap.image_load);
            Glide.with(context).load(data.getThumbnail()).apply(options).into(iv_preview);
        }

        // 类型（新售，回收）
        String type="";
        // Suffix mapping: null or "0" gives an empty suffix, "1" gives （新售）, "2" gives （回收）, and
        // any other value, such as "5", gives （维修）. The suffix is shown only when the item is not
        // lost.
        if(data.getElectromobileDealType()==null){
            type="";
        }else {
            if(data.getElectromobileDealType().equals("0")){
                type="";
            }else if(data.getElectromobileDealType().equals("1")){
                type="（新售）";
            }else if(data.getElectromobileDealType().equals("2")){
                type="（回收）";
            }else{
                type="（维修）";
            }
        }

        // 车架号/电瓶号
        if(data.getElectromobileType()!=null){
            // Only "1" takes the frame-number layout. Any other non-null value, such as "2", takes
            // the battery-number layout.
            if ("1".equals(data.getElectromobileType())) {
                tv_vehicle_num.setText("车架号:");
                if (StringUtil.isEmpty(data.getElectromobileVin())) {
                    tv_frame_num.setText("见车架号图片");
                }else{
                    tv_frame_num.setText(StringUtil.getTrimedString(data.getElectromobileVin()));
                }
                // A status of "2" shows the lost label in red. Both branches set the colour
                // explicitly, so a view rebound from a lost item does not stay red.
                if(data.getStatus().equals("2")){
                    tv_ele_type.setText("电动车(已丢失)");
                    tv_ele_type.setTextColor(getResources().getColor(R.color.red));
                }else{
                    tv_ele_type.setText("电动车"+type);
                    tv_ele_type.setTextColor(getResources().getColor(R.color.black));
                }

            }else{
                tv_vehicle_num.setText("电瓶号:");
                if (StringUtil.isEmpty(data.getBatteryNum())) {
                    tv_frame_num.setText("见电瓶号图片");
                }else{
                    tv_frame_num.setText(StringUtil.getTrimedString(data.getBatteryNum()));
                }
                if(data.getStatus().equals("2")){
                    tv_ele_type.setText("电瓶(已丢失)");
                    tv_ele_type.setTextColor(getResources().getColor(R.color.red));
                }else{
                    tv_ele_type.setText("电瓶"+type);
                    tv_ele_type.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }else{
            // A null electromobileType falls back to the frame-number layout with a plain label.
            // There is no suffix, no lost check, and the empty-number hint text is different.
            tv_vehicle_num.setText("车架号:");
            if (StringUtil.isEmpty(data.getElectromobileVin())) {
                tv_frame_num.setText("见上方车架号图片");
            }else{
                tv_frame_num.setText(StringUtil.getTrimedString(data.getElectromobileVin()));
            }
            tv_ele_type.setText("电动车");
            tv_ele_type.setTextColor(getResources().getColor(R.color.black));
        }

        // 车主姓名
        tv_owner_name.setText(StringUtil.getTrimedString(data.getOwnerName()));
        // 登记时间
        tv_register_time.setText(StringUtil.getNoBlankString(DateUtils.getDateToString(Long.valueOf(data.getCreateTime()))));
    }

}
