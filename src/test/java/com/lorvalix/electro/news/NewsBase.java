package com.lorvalix.electro.news;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.lorvalix.electro.AppTestBase;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the news area's tests: screens started, list rows laid out and tapped. */
abstract class NewsBase extends AppTestBase {

    /** Names of all screens the activity started since the last check. */
    static String started(android.app.Activity activity) {
        StringBuilder out = new StringBuilder();
        for (android.content.Intent i; (i = nextStarted(activity)) != null; )
            out.append(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName()).append('\n');
        return out.toString();
    }

    /** Texts of the screen once its lists are laid out. */
    static String seen(android.app.Activity activity) {
        frames();
        return texts(activity);
    }

    /** Runs the layout frames that wait on the paused clock. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Lays the list out (frames run on the paused clock) and taps row pos; later taps are not "fast double clicks". */
    static void clickRow(RecyclerView rv, int pos) {
        frames();
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }
}
