/*
 * Stand-in for QMUI's com.qmuiteam.qmui.widget.dialog.QMUIDialogAction (the QMUI library is not served
 * for the support library this app uses). One button of a QMUIDialog: its text, optional icon, kind
 * (prop) and listener.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

public class QMUIDialogAction {

    /** prop 2: a negative (destructive) action, shown in red. */
    private static final int PROP_NEGATIVE = 2;

    private final int mIconRes;
    private final CharSequence mText;
    private final int mProp;
    private final ActionListener mListener;

    QMUIDialogAction(int iconRes, CharSequence text, int prop, ActionListener listener) {
        mIconRes = iconRes;
        mText = text;
        mProp = prop;
        mListener = listener;
    }

    /** Builds the real button view; a click hands the dialog and this action's index to the listener. */
    Button buildView(Context context, final QMUIDialog dialog, final int index) {
        Button button = new Button(context);
        button.setText(mText);
        button.setAllCaps(false);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(mProp == PROP_NEGATIVE ? Color.rgb(0xE6, 0x4B, 0x4B) : Color.rgb(0x1E, 0x88, 0xE5));
        if (mIconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(mIconRes, 0, 0, 0);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(dialog, index);
                }
            }
        });
        return button;
    }

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
