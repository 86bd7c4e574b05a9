/*
 * Stand-in for Android-PickerView's com.bigkoo.pickerview.view.OptionsPickerView (the library is not
 * served): a bottom dialog with cancel / submit and up to three linked columns of tappable entries (the
 * second column lists the sub-list of the chosen first entry, and so on). Submit hands the chosen
 * indexes to the OnOptionsSelectListener. An entry is labelled by its getPickerViewText() if it has
 * one, else by toString().
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.List;

public class OptionsPickerView<T> {

    private final OptionsPickerBuilder mBuilder;
    private final Context mContext;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private final int[] mSelected = new int[3];
    private Dialog mDialog;
    private LinearLayout mColumns;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
        mContext = builder.context;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mSelected[0] = mSelected[1] = mSelected[2] = 0;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        refreshColumns();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        // This stub always shows the picker in its own Dialog; Android-PickerView by default
        // attaches the picker to the activity's decor view and uses a dialog only when the
        // builder's isDialog(true) is set.
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        TextView cancel = barButton(mBuilder.textContentCancel, mBuilder.textColorCancel);
        // The title is always empty in this stub; the library's OptionsPickerBuilder has
        // setTitleText to fill it.
        TextView title = barButton("", mBuilder.textColorTitle);
        TextView submit = barButton(mBuilder.textContentConfirm, mBuilder.textColorConfirm);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        mColumns = new LinearLayout(mContext);
        root.addView(mColumns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The chosen positions are handed back even from an empty list (then all 0).
                if (mBuilder.optionsSelectListener == null) {
                    return;
                }
                mBuilder.optionsSelectListener.onOptionsSelect(mSelected[0], mSelected[1], mSelected[2], v);
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /** The entries of a column, following the choices made in the columns before it. */
    private List<?> column(int level) {
        if (level == 0) {
            return mOptions1;
        }
        if (level == 1) {
            return item(mOptions2, mSelected[0]);
        }
        return item(item(mOptions3, mSelected[0]), mSelected[1]);
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private void refreshColumns() {
        mColumns.removeAllViews();
        for (int level = 0; level < 3; level++) {
            List<?> entries = column(level);
            if (entries == null) {
                break;
            }
            // Each column here is a plain scrolling list of tappable rows, unlike
            // Android-PickerView, which shows a scrolling wheel for each column.
            ScrollView scroll = new ScrollView(mContext);
            LinearLayout list = new LinearLayout(mContext);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < entries.size(); i++) {
                list.addView(entryView(level, i, entries.get(i)));
            }
            scroll.addView(list);
            mColumns.addView(scroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private TextView entryView(final int level, final int index, Object entry) {
        TextView view = new TextView(mContext);
        view.setText(label(entry));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(8), dp(10), dp(8), dp(10));
        boolean selected = mSelected[level] == index;
        view.setTextColor(selected ? Color.BLACK : Color.GRAY);
        view.setBackgroundColor(selected ? Color.rgb(0xE8, 0xE8, 0xE8) : Color.TRANSPARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelected[level] = index;
                // A new choice restarts the columns after it at their first entry.
                for (int l = level + 1; l < 3; l++) {
                    mSelected[l] = 0;
                }
                refreshColumns();
            }
        });
        return view;
    }

    private static String label(Object entry) {
        if (entry == null) {
            return "";
        }
        try {
            // Any entry whose class has a public getPickerViewText() is labelled by it here; the
            // library's wheel uses that method only for entries that implement its IPickerViewData
            // interface.
            return String.valueOf(entry.getClass().getMethod("getPickerViewText").invoke(entry));
        } catch (Exception e) {
            return entry.toString();
        }
    }

    private TextView barButton(String text, int color) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), dp(12), dp(16), dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
