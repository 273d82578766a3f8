package ru.telvolin.connect.engine.listeners;

/**
 * The global state of the linphone core. Override the states you need.
 */
public abstract class EngineListenerGlobalState implements EngineListener {

    public void configuring() {
    }

    public void startup() {
    }

    public void shutdown() {
    }

    public void on() {
    }

    public void off() {
    }
}
