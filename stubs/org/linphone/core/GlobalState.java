// Stand-in for org.linphone.core.GlobalState of liblinphone (linphone-sdk-android is not served): the global state of the Core.
package org.linphone.core;

public enum GlobalState {
    Off, Startup, Configuring, On, Shutdown
}
