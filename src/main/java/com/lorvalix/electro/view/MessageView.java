/*
 * Renders one VehicleMessage as a notification list row. createView finds the icon, title, content
 * and time views in message_view, and bindView fills them.
 */
package com.lorvalix.electro.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvalix.electro.R;
import com.lorvalix.electro.base.BaseView;
import com.lorvalix.electro.model.VehicleMessage;
import com.lorvalix.electro.util.DateUtils;
import com.lorvalix.electro.util.StringUtil;

/**
 * 通知消息列表
 */
public class MessageView extends BaseView<VehicleMessage> {

    private ImageView icon;// 图标
    private TextView title;// 标题
    private TextView content;// 内容
    private TextView time;// 时间

    public MessageView(Activity activity, ViewGroup root) {
        super(activity, R.layout.message_view, root);
    }

    @Override
    public View createView() {
        icon = findView(R.id.iv_icon);
        title = findView(R.id.tv_title);
        content = findView(R.id.tv_content);
        time = findView(R.id.tv_time);
        return super.createView();
    }

    @Override
    public void bindView(VehicleMessage message) {
        // Null is replaced by an empty VehicleMessage so every view is still filled. The icon is
        // the same business-message image for every row, whatever the message.
        super.bindView(message != null ? message : new VehicleMessage());
        icon.setImageResource(R.mipmap.ic_business_message);
        title.setText(StringUtil.getTrimedString(data.getTitle()));
        content.setText(StringUtil.getTrimedString(data.getContent()));
        // The created time goes through DateUtils and then getNoBlankString before it is shown.
        time.setText(StringUtil.getNoBlankString(DateUtils.getDateToString(data.getCreatedTime())));
    }
}
