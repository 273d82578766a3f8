// Stand-in for org.linphone.core.CoreListenerStub of liblinphone (linphone-sdk-android is not served):
// the Core's listener, with an empty body for each event; the app overrides the ones it needs.
package org.linphone.core;

public class CoreListenerStub {
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    public void onRegistrationStateChanged(Core core, ProxyConfig proxy, RegistrationState state, String message) {
    }

    public void onCallCreated(Core core, Call call) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }
}
