// Not part of liblinphone: the hook of this stand-in (see Core) through which a test or the start plays the
// other side of the SIP network, i.e. the registrar and the far end of calls.
package org.linphone.core;

public final class FarEnd {
    private FarEnd() {
    }

    /** The registrar's answer to the next registrations: 200 (the default) registers, 401 or 403 fails. */
    public static void setRegistrarAnswer(Core core, int code) {
        core.registrarAnswer = code;
    }

    /** An incoming call from a user name or SIP URI ("+79001234567", "sip:+79001234567@realm"). */
    public static Call call(Core core, String from) {
        Address address = core.interpretUrl(from);
        if (address == null || address.getUsername() == null) address = new Address(from.replaceFirst("^sips?:", ""), "localhost");
        return core.receiveCall(address);
    }

    /** The callee's phone rings (outgoing call). */
    public static void ring(Call call) {
        if (call.getDir() == Call.Dir.Outgoing && !call.isOver()) call.setState(Call.State.OutgoingRinging, "Remote ringing");
    }

    /** The callee answers (outgoing call). */
    public static void answer(Call call) {
        if (call.getDir() == Call.Dir.Outgoing && !call.isOver()) call.connect();
    }

    /** The callee refuses the call, e.g. 486 Busy Here or 403 (outgoing call). */
    public static void reject(Call call, int code, String phrase) {
        if (!call.isOver()) call.fail(code == 486 ? Reason.Busy : Reason.Declined, code, phrase);
    }

    /** The far end hangs up; an incoming call that was not answered counts as missed. */
    public static void hangUp(Call call) {
        if (call.isOver()) return;
        boolean missed = call.getDir() == Call.Dir.Incoming && !call.answered();
        if (missed) call.core().missedCallsCount++;
        call.end(call.answered() ? Call.Status.Success : missed ? Call.Status.Missed : Call.Status.Aborted,
                "Call terminated by the remote end");
    }

    /** The DTMF digits the far end received on this call. */
    public static String dtmfsReceived(Call call) {
        return call.dtmfsSent.toString();
    }
}
