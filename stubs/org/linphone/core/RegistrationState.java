// Stand-in for org.linphone.core.RegistrationState of liblinphone (linphone-sdk-android is not served): the registration state of a ProxyConfig.
package org.linphone.core;

public enum RegistrationState {
    None, Progress, Ok, Cleared, Failed
}
