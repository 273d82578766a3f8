/*
 * Declares an empty class with no fields or methods.
 */
package ru.tormevex.ui.dialogs;

public class DialogStack {
}
