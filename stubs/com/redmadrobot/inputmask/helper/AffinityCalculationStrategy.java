// Stand-in for com.redmadrobot.inputmask.helper.AffinityCalculationStrategy (input-mask-android is not
// served): how the mask that best fits the text is chosen.
package com.redmadrobot.inputmask.helper;

public enum AffinityCalculationStrategy {
    /** Characters that fit the mask, less those it had to skip. */
    WHOLE_STRING,
    /** Length of the start the formatted text shares with the typed text. */
    PREFIX,
    /** Masks too short for the text are out; among the rest the shortest wins. */
    CAPACITY
}
