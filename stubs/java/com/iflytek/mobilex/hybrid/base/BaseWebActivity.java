// Stand-in for the iFlytek MobileX hybrid com.iflytek.mobilex.hybrid.base.BaseWebActivity: an activity
// showing a page in a system WebView put into buildWebContainer(), with the plugins the app registers in
// res/xml/mobilex_plugins.xml (<plugin name="service" value="class"/>). The page calls a plugin by
// navigating to mobilex://<service>/<action>?args=<url-encoded JSON>; every other navigation is first
// offered to each plugin's onOverrideUrlLoading().
package com.iflytek.mobilex.hybrid.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.TreeMap;

public class BaseWebActivity extends Activity {

    private static final String TAG = "BaseWebActivity";
    private static final String BRIDGE_SCHEME = "mobilex";

    private final Map<String, AbsPlugin> plugins = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private WebView webView;

    public Activity getActivity() {
        return this;
    }

    /** 网页容器；默认以一个 FrameLayout 作为整个页面。子类在 setContentView 之后返回自己的容器。 */
    protected ViewGroup buildWebContainer() {
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        return root;
    }

    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /** 首次使用时创建网页与插件（子类的 setContentView 在 super.onCreate 之后）。 */
    @SuppressLint("SetJavaScriptEnabled")
    protected WebView getWebView() {
        if (webView == null) {
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new BridgeClient());
            buildWebContainer().addView(webView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadPlugins();
        }
        return webView;
    }

    private void loadPlugins() {
        int id = getResources().getIdentifier("mobilex_plugins", "xml", getPackageName());
        if (id == 0) {
            return;
        }
        try (XmlResourceParser parser = getResources().getXml(id)) {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    AbsPlugin plugin = (AbsPlugin) Class.forName(parser.getAttributeValue(null, "value"))
                            .getDeclaredConstructor().newInstance();
                    plugin.attach(this);
                    plugins.put(name, plugin);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("mobilex_plugins.xml", e);
        }
    }

    /** 执行页面的桥接调用（主线程）。 */
    private void exec(String service, String action, String args) {
        AbsPlugin plugin = plugins.get(service);
        if (plugin == null) {
            Log.w(TAG, "no plugin " + service);
            return;
        }
        try {
            if (!plugin.execute(action, args, new CallbackContext(service, action))) {
                Log.w(TAG, service + " does not handle " + action);
            }
        } catch (JSONException e) {
            Log.w(TAG, service + "." + action + ": " + e.getMessage());
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (BRIDGE_SCHEME.equalsIgnoreCase(uri.getScheme())) {
                String action = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
                String args = uri.getQueryParameter("args");
                exec(uri.getHost(), action, args == null ? "{}" : args);
                return true;
            }
            for (AbsPlugin plugin : plugins.values()) {
                if (plugin.onOverrideUrlLoading(url)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
