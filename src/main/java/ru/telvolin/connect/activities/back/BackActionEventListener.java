package ru.telvolin.connect.activities.back;

/**
 * Gets the back action from a {@link BackActionEventDispatcher}.
 */
public interface BackActionEventListener {

    /**
     * @return true when the back action was handled here and must go no further
     */
    boolean onBackAction(BackActionEventDispatcher dispatcher);
}
