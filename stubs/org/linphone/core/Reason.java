// Stand-in for org.linphone.core.Reason of liblinphone (linphone-sdk-android is not served): the reason of an ErrorInfo.
package org.linphone.core;

public enum Reason {
    None, Declined, Busy, DoNotDisturb
}
