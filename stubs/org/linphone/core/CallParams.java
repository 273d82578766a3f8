// Stand-in for org.linphone.core.CallParams of liblinphone (linphone-sdk-android is not served):
// the custom SIP headers, record file and video flag of a call.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    private final Map<String, String> customHeaders = new LinkedHashMap<>();
    private String recordFile;
    private boolean video;
    private boolean lowBandwidth;

    CallParams() {
    }

    CallParams copy() {
        CallParams copy = new CallParams();
        copy.customHeaders.putAll(customHeaders);
        copy.recordFile = recordFile;
        copy.video = video;
        copy.lowBandwidth = lowBandwidth;
        return copy;
    }

    public void addCustomHeader(String name, String value) {
        customHeaders.put(name, value);
    }

    public String getCustomHeader(String name) {
        return customHeaders.get(name);
    }

    public void setRecordFile(String path) {
        recordFile = path;
    }

    public String getRecordFile() {
        return recordFile;
    }

    public void enableVideo(boolean enabled) {
        video = enabled;
    }

    public boolean videoEnabled() {
        return video;
    }

    public void enableLowBandwidth(boolean enabled) {
        lowBandwidth = enabled;
    }

    public boolean lowBandwidthEnabled() {
        return lowBandwidth;
    }
}
