package ru.telvolin.connect.engine.listeners;

import org.linphone.core.Call;

/**
 * The states of an outgoing call. Override the states you need.
 */
public abstract class EngineListenerCallOutgoing implements EngineListener {

    public void init(Call call) {
    }

    public void progress() {
    }

    public void ringing() {
    }

    public void earlyMedia() {
    }

    public void connected() {
    }

    public void end() {
    }

    public void released() {
    }

    /**
     * @param errorLevel the SIP code of the failure, or 1, 2, 3 for a call that could not be
     *                   started (no core, address not parsed, invite failed)
     * @param message    the text to show the user, may be null
     */
    public void error(Integer errorLevel, String message) {
    }
}
