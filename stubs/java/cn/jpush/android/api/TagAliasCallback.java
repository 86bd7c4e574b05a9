/*
 * Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (the push SDK is not served): told the
 * result of setting the push alias (code 0 = success) with the alias and tags that were set.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
