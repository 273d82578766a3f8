/*
 * Registers the master auth profile's SIP account on a linphone Core. It first removes every proxy
 * config and credential, then adds one TCP proxy config as the default, adds matching auth info
 * with the profile's access token as password, and refreshes registrations. logout runs only the
 * removal step. register does nothing when ControllerAuth reports that the user is not authorized.
 */
package ru.telvolin.connect.engine;

import org.linphone.core.AVPFMode;
import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.Core;
import org.linphone.core.Factory;
import org.linphone.core.ProxyConfig;
import org.linphone.core.TransportType;

import ru.tormevex.utils.logger.Log;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

class EngineAuth {
    private static final String TAG = EngineAuth.class.getSimpleName();

    public static void register(Core core) {
        if (!ControllerAuth.INSTANCE.isAuth()) {
            Log.i(TAG, "Registration canceled. User is not auth!");
            return;
        }

        Log.i(TAG, "Registration...");

        // Clearing first keeps repeated registrations from piling up configs. The proxy config and
        // auth info are both in place before refreshRegisters runs.
        clearAuth(core);
        createProxyConfig(core);
        createAuthInfo(core);
        core.refreshRegisters();

        Log.i(TAG, "Registration complete");
    }

    private static ProxyConfig createProxyConfig(Core core) {
        Log.i(TAG, "Create proxy config...");

        AuthProfile authProfile = ControllerAuth.INSTANCE.getMasterProfile();
        String phoneNumber = authProfile.getMsisdn();
        // The msisdn gets a leading plus if it lacks one. For example, msisdn "123" with realm
        // "realm" gives "sip:+123@realm".
        String identity = "sip:" + (!phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber) + "@" + authProfile.getRealm();
        String proxy = "sip:" + authProfile.getEproxy();
        TransportType transport = TransportType.Tcp;
        AVPFMode avpf = AVPFMode.Disabled;

        Address proxyAddr = Factory.instance().createAddress(proxy);
        proxyAddr.setTransport(transport);
        Address identityAddr = Factory.instance().createAddress(identity);

        ProxyConfig proxyConfig = core.createProxyConfig();
        proxyConfig.setIdentityAddress(identityAddr);
        // The same TCP proxy URI serves as both server address and route, so traffic is routed
        // through the proxy.
        proxyConfig.setServerAddr(proxyAddr.asStringUriOnly());
        proxyConfig.setRoute(proxyAddr.asStringUriOnly());
        proxyConfig.enableRegister(true);
        proxyConfig.setAvpfMode(avpf);
        proxyConfig.setAvpfRrInterval(5);
        proxyConfig.enableQualityReporting(false);
        proxyConfig.setQualityReportingCollector(null);
        proxyConfig.setQualityReportingInterval(0);
        core.addProxyConfig(proxyConfig);
        // Set as the default so that registration and calls use this config.
        core.setDefaultProxyConfig(proxyConfig);

        return proxyConfig;
    }

    private static AuthInfo createAuthInfo(Core core) {
        Log.i(TAG, "Create auth info...");

        AuthProfile authProfile = ControllerAuth.INSTANCE.getMasterProfile();
        String phoneNumber = authProfile.getMsisdn();
        // The same plus-prefixed number as in the identity, so the credentials match the
        // registered identity.
        String userName = !phoneNumber.startsWith("+") ? "+" + phoneNumber : phoneNumber;
        String userId = authProfile.getInstance_id();
        String userRealm = authProfile.getRealm();
        String password = authProfile.getAccess_token();

        // The instance id is the user id and the access token the password; the fourth and fifth
        // arguments are null and the profile realm goes last.
        AuthInfo authInfo = Factory.instance().createAuthInfo(userName, userId, password, null, null, userRealm);

        core.addAuthInfo(authInfo);
        return authInfo;
    }

    public static void logout(Core core) {
        Log.i(TAG, "Clear auth started...");
        clearAuth(core);
        Log.i(TAG, "Clear auth finished...");
    }

    private static void clearAuth(Core core) {
        // Removes the configs, the default and all credentials, then refreshes registrations so
        // the core acts on the emptied state.
        core.clearProxyConfig();
        core.setDefaultProxyConfig(null);
        core.clearAllAuthInfo();
        core.refreshRegisters();
    }

    /**
     * Returns the default config, or else the first config in the list, or null when the core has
     * none.
     */
    private static ProxyConfig getProxyConfig(Core core) {
        ProxyConfig config = core.getDefaultProxyConfig();
        if (config == null) {
            ProxyConfig[] configArray = core.getProxyConfigList();
            if (configArray.length > 0)
                config = configArray[0];
        }
        return config;
    }
}
