// Stand-in for org.linphone.core.Core of liblinphone (linphone-sdk-android is not served). No network and
// no audio: the Core keeps its accounts, calls, call logs and settings, and tells its listeners of each
// change as it happens (iterate() has nothing left to do). The registrar and the far end of calls are
// played by FarEnd (a hook of this stand-in, not of liblinphone).
package org.linphone.core;

import android.content.Context;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
    private final Context context;
    private final List<CoreListenerStub> listeners = new CopyOnWriteArrayList<>();
    private final ArrayDeque<Runnable> pendingEvents = new ArrayDeque<>();
    private boolean dispatching;
    private final Config config = new Config();
    private final PayloadType[] audioPayloadTypes = {
            new PayloadType("opus"), new PayloadType("speex"), new PayloadType("PCMU"), new PayloadType("PCMA"),
            new PayloadType("GSM"), new PayloadType("G722"), new PayloadType("AMR"), new PayloadType("AMR-WB")};
    private GlobalState globalState = GlobalState.Off;
    private boolean networkReachable = true;
    private boolean micEnabled = true;
    private boolean echoCancellation;
    private boolean echoLimiter;
    private String ring;
    private String remoteRingbackTone;
    private String userAgentName;
    private String userAgentVersion;
    private final List<ProxyConfig> proxyConfigs = new ArrayList<>();
    private ProxyConfig defaultProxyConfig;
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private Call currentCall;
    private final List<CallLog> callLogs = new ArrayList<>();
    int missedCallsCount;
    /** SIP answer of the registrar to REGISTER (FarEnd.setRegistrarAnswer). */
    int registrarAnswer = 200;

    Core(Context context) {
        this.context = context;
    }

    public void addListener(CoreListenerStub listener) {
        listeners.add(listener);
    }

    public void start() {
        setGlobalState(GlobalState.Startup, "Starting up");
        setGlobalState(GlobalState.On, "Ready");
    }

    public void stop() {
        setGlobalState(GlobalState.Shutdown, "Shutting down");
        setGlobalState(GlobalState.Off, "Off");
    }

    public void iterate() {
    }

    public GlobalState getGlobalState() {
        return globalState;
    }

    public Config getConfig() {
        return config;
    }

    public void setNetworkReachable(boolean reachable) {
        if (networkReachable == reachable) return;
        networkReachable = reachable;
        if (reachable) refreshRegisters();
        else for (ProxyConfig proxy : proxyConfigs)
            if (proxy.state != RegistrationState.None) setRegistrationState(proxy, RegistrationState.None, "Network unreachable");
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setRing(String path) {
        ring = path;
    }

    public void setRemoteRingbackTone(String path) {
        remoteRingbackTone = path;
    }

    public void enableEchoCancellation(boolean enabled) {
        echoCancellation = enabled;
    }

    public void enableEchoLimiter(boolean enabled) {
        echoLimiter = enabled;
    }

    public void setUserAgent(String name, String version) {
        userAgentName = name;
        userAgentVersion = version;
    }

    public PayloadType[] getAudioPayloadTypes() {
        return audioPayloadTypes;
    }

    public void enableMic(boolean enabled) {
        micEnabled = enabled;
    }

    public boolean micEnabled() {
        return micEnabled;
    }

    /** Plays the tone locally: nothing to do without audio. */
    public void playDtmf(char dtmf, int durationMs) {
    }

    // ---- accounts ----

    public ProxyConfig createProxyConfig() {
        return new ProxyConfig();
    }

    public int addProxyConfig(ProxyConfig proxy) {
        if (!proxyConfigs.contains(proxy)) proxyConfigs.add(proxy);
        return 0;
    }

    public void clearProxyConfig() {
        for (ProxyConfig proxy : new ArrayList<>(proxyConfigs))
            if (proxy.state == RegistrationState.Ok) setRegistrationState(proxy, RegistrationState.Cleared, "Unregistration done");
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public void setDefaultProxyConfig(ProxyConfig proxy) {
        defaultProxyConfig = proxy;
    }

    public ProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public ProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new ProxyConfig[0]);
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    public void clearAllAuthInfo() {
        authInfos.clear();
    }

    public AuthInfo[] getAuthInfoList() {
        return authInfos.toArray(new AuthInfo[0]);
    }

    /**
     * Registers every account that has registration enabled, once the network is reachable: Progress, then Ok,
     * or Failed with the registrar's error (401 without credentials for the identity's user name).
     */
    public void refreshRegisters() {
        if (!networkReachable) return;
        for (ProxyConfig proxy : new ArrayList<>(proxyConfigs)) {
            if (!proxy.registerEnabled()) continue;
            proxy.errorInfo = null;
            setRegistrationState(proxy, RegistrationState.Progress, "Refresh registration");
            int code = registrarAnswer == 200 && findAuthInfo(proxy) == null ? 401 : registrarAnswer;
            if (code == 200) {
                setRegistrationState(proxy, RegistrationState.Ok, "Registration successful");
            } else {
                proxy.errorInfo = new ErrorInfo();
                proxy.errorInfo.set("SIP", Reason.None, code, code == 401 ? "Unauthorized" : code == 403 ? "Forbidden" : "Error", null);
                setRegistrationState(proxy, RegistrationState.Failed, proxy.errorInfo.getPhrase());
            }
        }
    }

    private AuthInfo findAuthInfo(ProxyConfig proxy) {
        String user = proxy.getIdentityAddress() != null ? proxy.getIdentityAddress().getUsername() : null;
        for (AuthInfo info : authInfos)
            if (info.getUsername() != null && info.getUsername().equals(user)) return info;
        return null;
    }

    // ---- calls ----

    /** A user name or URI; without a domain, the default account's domain is taken. */
    public Address interpretUrl(String url) {
        Address identity = defaultProxyConfig != null ? defaultProxyConfig.getIdentityAddress() : null;
        if (url != null && !url.contains("@") && identity != null) return new Address(url.replaceFirst("^sips?:", ""), identity.getDomain());
        return Address.parse(url);
    }

    public CallParams createCallParams(Call call) {
        return call != null ? call.getCurrentParams().copy() : new CallParams();
    }

    /** Null while the network is unreachable. */
    public Call inviteAddressWithParams(Address address, CallParams params) {
        if (address == null || !networkReachable) return null;
        Call call = newCall(Call.Dir.Outgoing, ownAddress(), address, params != null ? params.copy() : new CallParams());
        call.setState(Call.State.OutgoingInit, "Starting outgoing call");
        call.setState(Call.State.OutgoingProgress, "Outgoing call in progress");
        return call;
    }

    /** An incoming call, reported as IncomingReceived (called by FarEnd). */
    Call receiveCall(Address from) {
        Call call = newCall(Call.Dir.Incoming, from, ownAddress(), new CallParams());
        call.setState(Call.State.IncomingReceived, "Incoming call");
        return call;
    }

    private Address ownAddress() {
        Address identity = defaultProxyConfig != null ? defaultProxyConfig.getIdentityAddress() : null;
        return identity != null ? identity : new Address(null, "localhost");
    }

    private Call newCall(Call.Dir dir, Address from, Address to, CallParams params) {
        Call call = new Call(this, dir, from, to, params);
        calls.add(call);
        if (currentCall == null) currentCall = call;
        callLogs.add(0, call.getCallLog());
        dispatch(() -> {
            for (CoreListenerStub listener : listeners) listener.onCallCreated(this, call);
        });
        return call;
    }

    public Call getCurrentCall() {
        return currentCall;
    }

    public boolean inCall() {
        return !calls.isEmpty();
    }

    void callReleased(Call call) {
        calls.remove(call);
        if (currentCall == call) currentCall = calls.isEmpty() ? null : calls.get(0);
    }

    // ---- call logs ----

    /** Newest first. */
    public CallLog[] getCallLogs() {
        return callLogs.toArray(new CallLog[0]);
    }

    public void removeCallLog(CallLog log) {
        callLogs.remove(log);
    }

    public int getMissedCallsCount() {
        return missedCallsCount;
    }

    public void resetMissedCallsCount() {
        missedCallsCount = 0;
    }

    // ---- events ----

    private void setGlobalState(GlobalState state, String message) {
        globalState = state;
        dispatch(() -> {
            for (CoreListenerStub listener : listeners) listener.onGlobalStateChanged(this, state, message);
        });
    }

    private void setRegistrationState(ProxyConfig proxy, RegistrationState state, String message) {
        proxy.state = state;
        dispatch(() -> {
            for (CoreListenerStub listener : listeners) listener.onRegistrationStateChanged(this, proxy, state, message);
        });
    }

    void notifyCallState(Call call, Call.State state, String message) {
        log("Call " + call.getRemoteContact() + ": " + state + " (" + message + ")");
        dispatch(() -> {
            for (CoreListenerStub listener : listeners) listener.onCallStateChanged(this, call, state, message);
        });
    }

    /** Events raised inside a listener are told after the current one, in order; a listener's exception is logged. */
    private void dispatch(Runnable event) {
        pendingEvents.add(event);
        if (dispatching) return;
        dispatching = true;
        try {
            Runnable next;
            while ((next = pendingEvents.poll()) != null) {
                try {
                    next.run();
                } catch (RuntimeException e) {
                    org.linphone.mediastream.Log.e("Listener failed: ", e);
                }
            }
        } finally {
            dispatching = false;
        }
    }

    private void log(String message) {
        if (Factory.instance().debugMode()) android.util.Log.d(Factory.instance().debugTag(), message);
    }
}
