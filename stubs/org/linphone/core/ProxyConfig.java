// Stand-in for org.linphone.core.ProxyConfig of liblinphone (linphone-sdk-android is not served):
// a SIP account (identity, registrar, route) and its registration state.
package org.linphone.core;

public class ProxyConfig {
    private Address identityAddress;
    private String serverAddr;
    private String route;
    private boolean registerEnabled;
    private AVPFMode avpfMode = AVPFMode.Default;
    private int avpfRrInterval;
    private boolean qualityReporting;
    private String qualityReportingCollector;
    private int qualityReportingInterval;
    RegistrationState state = RegistrationState.None;
    ErrorInfo errorInfo;

    ProxyConfig() {
    }

    public void setIdentityAddress(Address identity) {
        identityAddress = identity;
    }

    public Address getIdentityAddress() {
        return identityAddress;
    }

    public void setServerAddr(String server) {
        serverAddr = server;
    }

    public String getServerAddr() {
        return serverAddr;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getRoute() {
        return route;
    }

    public void enableRegister(boolean enabled) {
        registerEnabled = enabled;
    }

    public boolean registerEnabled() {
        return registerEnabled;
    }

    public void setAvpfMode(AVPFMode mode) {
        avpfMode = mode;
    }

    public void setAvpfRrInterval(int interval) {
        avpfRrInterval = interval;
    }

    public void enableQualityReporting(boolean enabled) {
        qualityReporting = enabled;
    }

    public void setQualityReportingCollector(String collector) {
        qualityReportingCollector = collector;
    }

    public void setQualityReportingInterval(int interval) {
        qualityReportingInterval = interval;
    }

    public RegistrationState getState() {
        return state;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
