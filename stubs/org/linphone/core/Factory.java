// Stand-in for org.linphone.core.Factory of liblinphone (linphone-sdk-android is not served):
// creates the Core and the objects handed to it.
package org.linphone.core;

import android.content.Context;

public class Factory {
    private static final Factory INSTANCE = new Factory();
    private boolean debugMode;
    private String debugTag;

    private Factory() {
    }

    public static Factory instance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean enabled, String tag) {
        debugMode = enabled;
        debugTag = tag;
    }

    boolean debugMode() {
        return debugMode;
    }

    String debugTag() {
        return debugTag;
    }

    public Core createCore(String configPath, String factoryConfigPath, Context context) {
        return new Core(context);
    }

    public Address createAddress(String address) {
        return Address.parse(address);
    }

    public AuthInfo createAuthInfo(String username, String userid, String passwd, String ha1, String realm, String domain) {
        return new AuthInfo(username, userid, passwd, realm, domain);
    }

    public ErrorInfo createErrorInfo() {
        return new ErrorInfo();
    }
}
