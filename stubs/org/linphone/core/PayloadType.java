// Stand-in for org.linphone.core.PayloadType of liblinphone (linphone-sdk-android is not served):
// an audio codec of the Core, enabled or not.
package org.linphone.core;

public class PayloadType {
    private final String mimeType;
    private boolean enabled = true;

    PayloadType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int enable(boolean enabled) {
        this.enabled = enabled;
        return 0;
    }

    public boolean enabled() {
        return enabled;
    }
}
