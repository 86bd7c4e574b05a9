// Stand-in for the iFlytek MobileX hybrid com.iflytek.mobilex.hybrid.plugin.AbsPlugin: base of the
// plugins that base.BaseWebActivity creates from the app's res/xml/mobilex_plugins.xml.
package com.iflytek.mobilex.hybrid.plugin;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import org.json.JSONException;

public abstract class AbsPlugin {

    /** 宿主页面，getActivity() 返回承载该插件的 Activity；pluginInitialize() 之前已设置。 */
    protected BaseWebActivity activityInterface;

    /** 由 BaseWebActivity 调用：设置宿主，然后 pluginInitialize()。 */
    public final void attach(BaseWebActivity activity) {
        activityInterface = activity;
        pluginInitialize();
    }

    /** 插件创建并设置宿主后调用一次。 */
    protected void pluginInitialize() {
    }

    /** 页面每次跳转前询问；返回 true 表示插件已处理，页面不再加载该地址。 */
    public boolean onOverrideUrlLoading(String url) {
        return false;
    }

    /** 处理页面的桥接调用，rawArgs 为 JSON 对象字符串；返回 false 表示不认识该 action。 */
    public abstract boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException;
}
