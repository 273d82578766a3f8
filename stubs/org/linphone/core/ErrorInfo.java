// Stand-in for org.linphone.core.ErrorInfo of liblinphone (linphone-sdk-android is not served):
// the protocol, reason, code and phrase of a SIP error.
package org.linphone.core;

public class ErrorInfo {
    private String protocol;
    private Reason reason = Reason.None;
    private int protocolCode;
    private String phrase;

    ErrorInfo() {
    }

    public void set(String protocol, Reason reason, int code, String phrase, String warnings) {
        this.protocol = protocol;
        this.reason = reason;
        this.protocolCode = code;
        this.phrase = phrase;
    }

    public String getProtocol() {
        return protocol;
    }

    public Reason getReason() {
        return reason;
    }

    public int getProtocolCode() {
        return protocolCode;
    }

    public String getPhrase() {
        return phrase;
    }
}
