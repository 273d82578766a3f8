/*
 * Listener contract for BaseAppActivity: event receives an EVENT plus event-specific arguments as
 * varargs.
 */
package ru.tormevex.ui.activities;

public interface IActivityListener {
    /**
     * Событие активности
     */
    enum EVENT {
        onResume,
        onPause,
        onStop,
        onResult,
        onNewIntent,
        onConfigurationChanged,
    }

    void event(final EVENT event, final Object... args);
}
