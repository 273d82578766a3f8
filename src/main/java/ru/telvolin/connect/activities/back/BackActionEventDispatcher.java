package ru.telvolin.connect.activities.back;

/**
 * Hands the back action to its registered listeners before handling it itself.
 */
public interface BackActionEventDispatcher {

    void registerBackActionListener(BackActionEventListener listener);

    void unregisterBackActionListener(BackActionEventListener listener);
}
