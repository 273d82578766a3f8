// Stand-in for org.linphone.core.Address of liblinphone (linphone-sdk-android is not served):
// a SIP address, parsed from "sip:user@domain;transport=tcp", "<sip:...>" or "user@domain".
package org.linphone.core;

public class Address {
    private final String username;
    private final String domain;
    private TransportType transport;

    Address(String username, String domain) {
        this.username = username;
        this.domain = domain;
    }

    /** Null when the text holds no domain (as liblinphone answers for an unparsable address). */
    static Address parse(String uri) {
        if (uri == null) return null;
        String s = uri.trim();
        int lt = s.indexOf('<');
        int gt = s.lastIndexOf('>');
        if (lt >= 0 && gt > lt) s = s.substring(lt + 1, gt);
        if (s.startsWith("sips:")) s = s.substring(5);
        else if (s.startsWith("sip:")) s = s.substring(4);
        String params = "";
        int semi = s.indexOf(';');
        if (semi >= 0) {
            params = s.substring(semi).toLowerCase();
            s = s.substring(0, semi);
        }
        int at = s.lastIndexOf('@');
        String user = at >= 0 ? s.substring(0, at) : null;
        String domain = s.substring(at + 1);
        if (domain.isEmpty() || (user != null && user.isEmpty())) return null;
        Address address = new Address(user, domain);
        for (TransportType t : TransportType.values())
            if (params.contains("transport=" + t.name().toLowerCase())) address.transport = t;
        return address;
    }

    public String getUsername() {
        return username;
    }

    public String getDomain() {
        return domain;
    }

    public void setTransport(TransportType transport) {
        this.transport = transport;
    }

    public String asStringUriOnly() {
        return "sip:" + (username != null ? username + "@" : "") + domain
                + (transport != null && transport != TransportType.Udp ? ";transport=" + transport.name().toLowerCase() : "");
    }

    @Override
    public String toString() {
        return asStringUriOnly();
    }
}
