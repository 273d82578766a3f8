package ru.telvolin.connect.engine.listeners;

/**
 * A listener added to the engine (Engine.addListener). The engine tells each one the events of
 * its kind: EngineListenerGlobalState, EngineListenerRegistration, EngineListenerCallIncoming,
 * EngineListenerCallOutgoing.
 */
public interface EngineListener {
}
