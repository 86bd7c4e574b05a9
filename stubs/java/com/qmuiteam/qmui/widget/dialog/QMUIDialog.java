/*
 * Stand-in for QMUI's com.qmuiteam.qmui.widget.dialog.QMUIDialog and its MessageDialogBuilder (the QMUI
 * library is not served for the support library this app uses): a dialog with a title, a message and a
 * row of action buttons.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private final List<QMUIDialogAction> mActions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            mContext = context;
        }

        public MessageDialogBuilder setTitle(int resId) {
            mTitle = mContext.getString(resId);
            return this;
        }

        public MessageDialogBuilder setMessage(int resId) {
            mMessage = mContext.getString(resId);
            return this;
        }

        public MessageDialogBuilder addAction(int strRes, QMUIDialogAction.ActionListener listener) {
            return addAction(0, strRes, 0, listener);
        }

        public MessageDialogBuilder addAction(int iconRes, int strRes, int prop, QMUIDialogAction.ActionListener listener) {
            mActions.add(new QMUIDialogAction(iconRes, mContext.getString(strRes), prop, listener));
            return this;
        }

        /** Builds the dialog; actions do not dismiss it by themselves, their listeners decide. */
        public QMUIDialog create(int themeResId) {
            // The sizes, colours and paddings below are fixed in code, and the theme only reaches
            // the Dialog window, whereas QMUI's builder takes its look from its theme attributes.
            QMUIDialog dialog = new QMUIDialog(mContext, themeResId);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setMinimumWidth(dp(280));
            if (mTitle != null) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextColor(Color.BLACK);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                title.setPadding(pad, pad, pad, 0);
                root.addView(title);
            }
            if (mMessage != null) {
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextColor(Color.DKGRAY);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                message.setPadding(pad, dp(12), pad, dp(8));
                root.addView(message);
            }
            LinearLayout actions = new LinearLayout(mContext);
            actions.setOrientation(LinearLayout.HORIZONTAL);
            actions.setGravity(Gravity.END);
            actions.setPadding(dp(8), 0, dp(8), dp(4));
            for (int i = 0; i < mActions.size(); i++) {
                actions.addView(mActions.get(i).buildView(mContext, dialog, i));
            }
            root.addView(actions);
            dialog.setContentView(root);
            return dialog;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
