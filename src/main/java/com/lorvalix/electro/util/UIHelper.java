/*
 * Static helpers that open SimpleBackActivity for a given SimpleBackPage. Every variant builds an
 * explicit Intent, stores page.getValue() under BUNDLE_KEY_PAGE and, where given, the caller's
 * Bundle under BUNDLE_KEY_ARGS. The variants differ only in what starts the activity, whether
 * FLAG_ACTIVITY_NEW_TASK is set and whether a result is expected.
 */
package com.lorvalix.electro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorvalix.electro.activity.SimpleBackActivity;
import com.lorvalix.electro.model.SimpleBackPage;

public class UIHelper {
    /**
     * No FLAG_ACTIVITY_NEW_TASK is set, so the context must be able to start an activity in its
     * own task, in practice an Activity; from other contexts use showSimpleBackForMessage.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        context.startActivity(intent);
    }

    public static void showSimpleBack(Activity activity, SimpleBackPage page) {
        Intent intent = new Intent(activity, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        activity.startActivity(intent);
    }

    public static void showSimpleBack(Activity activity, SimpleBackPage page,
                                      Bundle args) {
        Intent intent = new Intent(activity, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        activity.startActivity(intent);
    }

    public static void showSimpleBack(Context context, SimpleBackPage page,
                                      Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        context.startActivity(intent);
    }

    /**
     * The only variant that sets FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on
     * the Intent rather than adding to them.
     */
    public static void showSimpleBackForMessage(Context context,
                                                SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        //启动非Activity所在的Activity时，必要设置
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The started page's result reaches this fragment's onActivityResult under requestCode; the
     * fragment must be attached, because getActivity() supplies the Intent's context.
     */
    public static void showSimpleBackForResult(Fragment fragment,
                                               int requestCode, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(fragment.getActivity(),
                SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like the fragment variant, but the result is delivered to the activity's own
     * onActivityResult.
     */
    public static void showSimpleBackForResult(Activity activity,
                                               int requestCode, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(activity, SimpleBackActivity.class);
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
        intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        activity.startActivityForResult(intent, requestCode);
    }
}
