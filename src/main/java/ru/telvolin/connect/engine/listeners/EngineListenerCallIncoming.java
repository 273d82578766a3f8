package ru.telvolin.connect.engine.listeners;

import org.linphone.core.Call;

/**
 * The states of an incoming call. Override the states you need.
 */
public abstract class EngineListenerCallIncoming implements EngineListener {

    public void received(Call call) {
    }

    public void connected(Call call) {
    }

    public void running(Call call) {
    }

    public void end(Call call) {
    }

    public void released(Call call) {
    }
}
