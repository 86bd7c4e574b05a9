/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the push SDK is not served, and there is no
 * push server to register with): setAlias checks and keeps the alias on the device and reports the result
 * to the callback on the main thread.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class JPushInterface {

    /** Result code of an alias with characters the push service refuses, or longer than 40 bytes. */
    private static final int CODE_INVALID_ALIAS = 6003;
    /** Letters, digits, '_', Chinese characters and @!#$&*+=.| are allowed in an alias. */
    private static final Pattern ALIAS_PATTERN = Pattern.compile("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]*");
    private static final String PREFS = "jpush_stand_in";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Keeps alias as this device's push alias ("" clears it) and tells callback the result. */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code;
        if (alias == null || !ALIAS_PATTERN.matcher(alias).matches()
                || alias.getBytes(Charset.forName("UTF-8")).length > 40) {
            code = CODE_INVALID_ALIAS;
        } else {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
            code = 0;
        }
        if (callback != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, null);
                }
            });
        }
    }
}
