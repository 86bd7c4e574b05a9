// Stand-in for the iFlytek sign-in SDK activity com.iflytek.uaac.activity.UccpLoginActivity: a hybrid
// web page (with the app's plugins, e.g. UccpWebPlugin) showing HTMLAddress.getInstance().url.
package com.iflytek.uaac.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.uaac.HTMLAddress;
import com.lorvalix.electro.R;

public class UccpLoginActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uaac_activity_login);
        loadUrl(HTMLAddress.getInstance().url);
    }

    @Override
    protected ViewGroup buildWebContainer() {
        return findViewById(R.id.uaac_web_container);
    }
}
