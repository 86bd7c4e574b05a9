/*
 * Stand-in for StackLabel's com.kongzue.stacklabelview.interfaces.OnLabelClickListener (the library is
 * not served): told which label was tapped (its index, its view and its text).
 */
package com.kongzue.stacklabelview.interfaces;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String label);
}
