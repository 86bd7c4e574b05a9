// Stand-in for the iFlytek MobileX hybrid com.iflytek.mobilex.hybrid.CallbackContext: names the bridge
// call (service and action) that a plugin's execute() is answering.
package com.iflytek.mobilex.hybrid;

public class CallbackContext {

    public final String service;
    public final String action;

    public CallbackContext(String service, String action) {
        this.service = service;
        this.action = action;
    }
}
