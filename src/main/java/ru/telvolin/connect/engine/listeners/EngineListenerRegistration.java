package ru.telvolin.connect.engine.listeners;

/**
 * The state of the SIP registration. Override the states you need.
 */
public abstract class EngineListenerRegistration implements EngineListener {

    public void registrationNone() {
    }

    public void registrationProgress() {
    }

    public void registrationOk() {
    }

    public void registrationCleared() {
    }

    /**
     * @param message the reason given by the core, may be null
     */
    public void registrationFailed(String message) {
    }
}
