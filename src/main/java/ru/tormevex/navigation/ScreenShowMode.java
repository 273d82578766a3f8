/*
 * Selects which stack operation ScreenManager.openScreen performs for a new screen.
 */
package ru.tormevex.navigation;

public enum ScreenShowMode
{
    NEW,
    REPLACE,
    REPLACE_PARENT,
    REPLACE_ALL,
}
