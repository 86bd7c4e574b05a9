/*
 * Stand-in for QMUI's com.qmuiteam.qmui.widget.dialog.QMUITipDialog and its Builder (the QMUI library is
 * not served for the support library this app uses): a small dark box with an optional loading spinner
 * and a tip text, shown while work runs.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.R;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context, R.style.QMUI_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    public static class Builder {
        /** No icon, only the tip text. */
        public static final int ICON_TYPE_NOTHING = 0;
        /** A spinning loading indicator above the tip text. */
        public static final int ICON_TYPE_LOADING = 1;

        private final Context mContext;
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            int pad = dp(16);
            LinearLayout box = new LinearLayout(mContext);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.setPadding(pad, pad, pad, pad);
            box.setMinimumWidth(dp(120));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.argb(0xCC, 0, 0, 0));
            bg.setCornerRadius(dp(12));
            box.setBackground(bg);
            // Only the loading type draws an icon here. QMUI's builder also has success, fail and
            // info types with their own icons; any type other than loading shows just the tip text
            // in this stub.
            if (mIconType == ICON_TYPE_LOADING) {
                ProgressBar progress = new ProgressBar(mContext);
                progress.setIndeterminate(true);
                box.addView(progress, new LinearLayout.LayoutParams(dp(40), dp(40)));
            }
            if (mTipWord != null && mTipWord.length() > 0) {
                TextView tip = new TextView(mContext);
                tip.setText(mTipWord);
                tip.setTextColor(Color.WHITE);
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tip.setGravity(Gravity.CENTER);
                tip.setPadding(0, mIconType == ICON_TYPE_LOADING ? dp(12) : 0, 0, 0);
                box.addView(tip);
            }
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            return dialog;
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
