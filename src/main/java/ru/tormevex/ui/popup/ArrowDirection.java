package ru.tormevex.ui.popup;

/**
 * Side of a {@link BubbleLayout} its arrow points out of.
 */
public enum ArrowDirection {
    TOP,
    BOTTOM
}
