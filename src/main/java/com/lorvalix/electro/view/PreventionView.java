/*
 * Binds a Prevention to one list row. createView finds the preview image and two text views.
 * bindView shows the thumbnail only when one is set and fills the title and content from
 * getAkTitle and getAkContent.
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
import com.lorvalix.electro.model.Prevention;
import com.lorvalix.electro.util.StringUtil;

public class PreventionView extends BaseView<Prevention> {
    private TextView tv_title;
    private TextView tv_content;
    private ImageView iv_preview;

    public PreventionView(Activity context, ViewGroup parent) {
        super(context, R.layout.prevention_view, parent);
    }

    @Override
    public View createView() {
        iv_preview = findView(R.id.iv_preview);
        tv_title = findView(R.id.tv_title);
        tv_content = findView(R.id.tv_content);
        return super.createView();
    }

    @Override
    public void bindView(Prevention data) {
        // A null item becomes an empty Prevention, so the getters below never run on null.
        data = data == null ? new Prevention() : data;
        super.bindView(data);

        //封面
        if(StringUtil.isEmpty(this.data.getThumbnail())) {
            // Both branches set visibility, so a reused row does not keep the image shown for an
            // earlier item.
            iv_preview.setVisibility(View.GONE);
        }else{
            iv_preview.setVisibility(View.VISIBLE);
            // One image serves as both placeholder and error, so a failed load leaves the
            // placeholder in view. centerCrop fills the view and crops any overflow.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.image_load).centerCrop().error(R.mipmap.image_load);
            Glide.with(context).load(this.data.getThumbnail()).apply(options).into(iv_preview);
        }

        // 标题
        tv_title.setText(StringUtil.getTrimedString(this.data.getAkTitle()));

        // 内容
        tv_content.setText(StringUtil.getTrimedString(this.data.getAkContent()));
    }
}
