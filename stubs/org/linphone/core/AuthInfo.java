// Stand-in for org.linphone.core.AuthInfo of liblinphone (linphone-sdk-android is not served):
// the credentials a ProxyConfig registers with.
package org.linphone.core;

public class AuthInfo {
    private final String username;
    private final String userid;
    private final String password;
    private final String realm;
    private final String domain;

    AuthInfo(String username, String userid, String password, String realm, String domain) {
        this.username = username;
        this.userid = userid;
        this.password = password;
        this.realm = realm;
        this.domain = domain;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getPassword() {
        return password;
    }

    public String getRealm() {
        return realm;
    }

    public String getDomain() {
        return domain;
    }
}
