/*
 * Shows a modal dialog with a title, a message, a positive button and an optional negative button.
 * Both buttons share one click handler: it closes the dialog and then reports which button was
 * pressed, along with the requestCode the caller supplied. That lets one listener tell apart
 * several dialogs it has opened.
 */
package com.lorvalix.electro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorvalix.electro.R;

/**
 * 提示对话框：标题、内容、确定按钮，可选的取消按钮。点击任一按钮后关闭，并以 requestCode 回调是否点了确定
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final String title;
    private final String message;
    private final boolean showNegativeButton;
    private final int requestCode;
    private final OnDialogButtonClickListener listener;

    public AlertDialog(Context context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.showNegativeButton = showNegativeButton;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.framework_alert_dialog);
        ((TextView) findViewById(R.id.tvAlertDialogTitle)).setText(title);
        ((TextView) findViewById(R.id.tvAlertDialogMessage)).setText(message);
        View negative = findViewById(R.id.btnAlertDialogNegative);
        // GONE rather than INVISIBLE, so a hidden negative button takes no space and the positive
        // button can fill the row.
        negative.setVisibility(showNegativeButton ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(this);
        findViewById(R.id.btnAlertDialogPositive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so a listener that opens another dialog or finishes the activity does
        // not do so with this one still showing.
        dismiss();
        // isPositive is true only for the positive button; the negative button gives false. The
        // listener is called without a null check, so it must not be null.
        listener.onDialogButtonClick(requestCode, v.getId() == R.id.btnAlertDialogPositive);
    }
}
