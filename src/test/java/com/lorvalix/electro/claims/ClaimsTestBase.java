package com.lorvalix.electro.claims;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvalix.electro.AppTestBase;

/** Helpers of the claims / tip-off / case tests: screens started and list rows. */
abstract class ClaimsTestBase extends AppTestBase {

    /** The latest start of that screen by the activity, passing over the others (permission requests). */
    static Intent started(Activity activity, Class<? extends Activity> cls) {
        Intent found = null;
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity))
            if (found == null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        return found;
    }

    /** Taps the list row showing the text. */
    static void clickRow(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }
}
