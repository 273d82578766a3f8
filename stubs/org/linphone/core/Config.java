// Stand-in for org.linphone.core.Config of liblinphone (linphone-sdk-android is not served):
// the Core's configuration, section by section, kept in memory.
package org.linphone.core;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private final Map<String, String> values = new HashMap<>();

    Config() {
    }

    public void setInt(String section, String key, int value) {
        values.put(section + "/" + key, String.valueOf(value));
    }

    public int getInt(String section, String key, int defaultValue) {
        String value = values.get(section + "/" + key);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }
}
