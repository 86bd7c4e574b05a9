/*
 * Binds a Report to one list row. createView finds the preview, title and time views once.
 * bindView fills them, with the creation time formatted to the minute by DateUtils and trimmed.
 */
package com.lorvalix.electro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseView;
import com.lorvalix.electro.model.Report;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.StringUtil;

public class ReportView extends BaseView<Report> {
    private TextView title;
    private TextView time;
    private ImageView preview;

    public ReportView(Activity context, ViewGroup parent) {
        super(context, R.layout.report_view, parent);
    }

    @Override
    public View createView() {
        preview = findView(R.id.iv_report_preview);
        title = findView(R.id.tv_title);
        time = findView(R.id.tv_time);
        return super.createView();
    }

    @Override
    public void bindView(Report data) {
        // A null report is replaced with an empty Report, so the getters below are called on an
        // object.
        data = data == null ? new Report() : data;
        super.bindView(data);

        //封面
        if(StringUtil.isEmpty(this.data.getThumbnail())) {
            // Visibility is set in both branches, so a reused row hides or shows its image to
            // match the current report.
            preview.setVisibility(View.GONE);
        }else{
            preview.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously, so the placeholder shows first. The same image
            // also stands in when the load fails.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.image_load).centerCrop().error(R.mipmap.image_load);
            Glide.with(context).load(this.data.getThumbnail()).apply(options).into(preview);
        }

        // 标题
        title.setText(StringUtil.getTrimedString(this.data.getTitle()));

        // 发布时间
        time.setText(StringUtil.getTrimedString(DateUtils.getDateToMinute(this.data.getCreateTime())));
    }
}
