// Stand-in for org.linphone.core.AVPFMode of liblinphone (linphone-sdk-android is not served): the AVPF mode of a ProxyConfig.
package org.linphone.core;

public enum AVPFMode {
    Default, Disabled, Enabled
}
