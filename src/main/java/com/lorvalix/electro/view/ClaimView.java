/*
 * A list row for a Claim. createView looks up the preview, title, subtitle and time views in
 * claim_view, and bindView fills them, hiding the image and subtitle when their source text is
 * empty.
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
import com.lorvalix.electro.model.Claim;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.StringUtil;

public class ClaimView extends BaseView<Claim> {

    private ImageView preview;// 预览图
    private TextView mTitle;// 标题
    private TextView mSubTitle;// 副标题
    private TextView mPublishTime;// 发布时间

    public ClaimView(Activity activity, ViewGroup root) {
        super(activity, R.layout.claim_view, root);
    }

    @Override
    public View createView() {
        preview = findView(R.id.iv_preview);
        mTitle = findView(R.id.tv_title);
        mSubTitle = findView(R.id.tv_sub_title);
        mPublishTime = findView(R.id.tv_publish_time);
        return super.createView();
    }

    @Override
    public void bindView(Claim claim) {
        // A null claim is replaced by an empty Claim so the getters below can run and the row
        // still binds.
        super.bindView(claim != null ? claim : new Claim());

        if (StringUtil.isEmpty(data.getThumbnail())) {
            preview.setVisibility(View.GONE);
        } else {
            preview.setVisibility(View.VISIBLE);
            // Glide loads the thumbnail centre-cropped and shows image_load both while loading and
            // on error.
            RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.image_load)
                    .centerCrop().error(R.mipmap.image_load);
            Glide.with(context).load(data.getThumbnail()).apply(requestOptions).into(preview);
        }

        mTitle.setText(StringUtil.getTrimedString(data.getTitle()));

        // The subtitle is hidden for an empty remark, but its text is still set below, so no
        // earlier remark stays in it.
        if (StringUtil.isEmpty(data.getRemark()))
            mSubTitle.setVisibility(View.GONE);
        else
            mSubTitle.setVisibility(View.VISIBLE);
        mSubTitle.setText(StringUtil.getTrimedString(data.getRemark()));

        // The creation time is formatted by DateUtils, and getNoBlankString is applied to that
        // formatted text.
        mPublishTime.setText(StringUtil.getNoBlankString(DateUtils.getDateToString(data.getCreateTime())));
    }

}
