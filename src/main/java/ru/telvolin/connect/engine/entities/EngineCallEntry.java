package ru.telvolin.connect.engine.entities;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;

import java.util.Date;
import java.util.Locale;

import ru.telvolin.connect.logic.structs.StructCall;

/**
 * One entry of the call history: a linphone CallLog read as the app needs it.
 */
public class EngineCallEntry {

    private final CallLog callLog;

    public EngineCallEntry(CallLog callLog) {
        this.callLog = callLog;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    /** The SIP call id, unique per call. */
    public String getId() {
        return callLog.getCallId();
    }

    /** The other side's number: the remote SIP user name carries ours, then theirs (StructCall.fromFullMsisdn). */
    public String getMsisdn() {
        return remote().getMsisdn();
    }

    /** Our number the call was made from or received on. */
    public String getOurMsisdn() {
        return remote().getOurMsisdn();
    }

    private StructCall remote() {
        return StructCall.Builder.fromFullMsisdn(username(callLog.getRemoteAddress()));
    }

    public Date getStartDate() {
        return new Date(callLog.getStartDate() * 1000L);
    }

    public int getDurationSeconds() {
        return callLog.getDuration();
    }

    /** The duration as mm:ss, or h:mm:ss from one hour, e.g. "00:05", "1:02:03". */
    public String getDurationDisplay() {
        int seconds = getDurationSeconds();
        int hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The duration without leading zeros, e.g. "0:05", "12:30", "1:02:03". */
    public String getDurationDisplayShort() {
        int seconds = getDurationSeconds();
        int hours = seconds / 3600;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public boolean isIncoming() {
        return callLog.getDir() == Call.Dir.Incoming;
    }

    public boolean isOutgoing() {
        return callLog.getDir() == Call.Dir.Outgoing;
    }

    public boolean isMissed() {
        return callLog.getStatus() == Call.Status.Missed;
    }

    public boolean isDeclined() {
        return callLog.getStatus() == Call.Status.Declined;
    }

    private static String username(Address address) {
        return address != null ? address.getUsername() : null;
    }
}
