// Stand-in for org.linphone.core.CallLog of liblinphone (linphone-sdk-android is not served):
// the history entry of one call (direction, addresses, start, duration, status, error sent or received).
package org.linphone.core;

public class CallLog {
    private final String callId;
    private final Call.Dir dir;
    private final Address fromAddress;
    private final Address toAddress;
    private final long startDate = System.currentTimeMillis() / 1000;
    int duration;
    Call.Status status = Call.Status.Aborted;
    ErrorInfo errorInfo;

    CallLog(String callId, Call.Dir dir, Address from, Address to) {
        this.callId = callId;
        this.dir = dir;
        this.fromAddress = from;
        this.toAddress = to;
    }

    public String getCallId() {
        return callId;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public Address getToAddress() {
        return toAddress;
    }

    public Address getRemoteAddress() {
        return dir == Call.Dir.Outgoing ? toAddress : fromAddress;
    }

    /** Seconds since the epoch. */
    public long getStartDate() {
        return startDate;
    }

    /** Seconds of conversation. */
    public int getDuration() {
        return duration;
    }

    public Call.Status getStatus() {
        return status;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
