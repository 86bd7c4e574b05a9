/*
 * Fills one notice list row. createView looks up the row's child views once, and bindView copies a
 * Notice's thumbnail, title, publishing unit, type and formatted time into them. A null notice is
 * replaced with an empty one.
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
import com.lorvalix.electro.model.Notice;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.StringUtil;

/**
 * 功能：通知列表项的视图
 */
public class NoticeView extends BaseView<Notice> {

  private ImageView preview;// 预览
  private TextView mTitle;  // 标题
  private TextView mPublishDept;// 发布部门
  private TextView type;// 类型
  private TextView mPublishTime;  // 发布时间

  public NoticeView(Activity context, ViewGroup parent) {
    super(context, R.layout.notice_view, parent);
  }

  @Override
  public View createView() {
    preview = findView(R.id.iv_notice_preview);
    mTitle = findView(R.id.tv_title);
    mPublishDept = findView(R.id.tv_publish_dept);
    type = findView(R.id.tv_type);
    mPublishTime = findView(R.id.tv_publish_time);
    return super.createView();
  }

  @Override
  public void bindView(Notice data) {
    // Swapping null for an empty Notice lets the getters below run without a null check on the
    // object. Fields are then read from this.data after super.bindView.
    data = data == null ? new Notice() : data;
    super.bindView(data);

    // 封面
    if(StringUtil.isEmpty(this.data.getThumbnail())) {
        preview.setVisibility(View.GONE);
    }else{
        preview.setVisibility(View.VISIBLE);

        // Placeholder and error share one image, so a failed load looks the same as one still in
        // progress. Each branch sets visibility, so a reused row does not keep the previous
        // notice's image state.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.image_load).centerCrop().error(R.mipmap.image_load);
        Glide.with(context).load(this.data.getThumbnail()).apply(options).into(preview);
    }
    // 标题
    mTitle.setText(StringUtil.getTrimedString(this.data.getTitle()));
    // 发布部门
    mPublishDept.setText(StringUtil.getTrimedString(this.data.getUnit()));
    // This tests the raw value, not the trimmed text. A null unit hides the field, but an empty
    // unit string leaves it visible with empty text.
    if(this.data.getUnit()==null){
      mPublishDept.setVisibility(View.GONE);
    }else{
      mPublishDept.setVisibility(View.VISIBLE);
    }

    // 类型
      type.setText(StringUtil.getTrimedString(this.data.getType()));

    // 发布时间
    mPublishTime.setText(StringUtil.getNoBlankString(DateUtils.getDateToString(this.data.getTime())));

  }
}
