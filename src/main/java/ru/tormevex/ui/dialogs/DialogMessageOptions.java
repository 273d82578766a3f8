/*
 * Layout, view ids and background resource that DialogMessage reads for every dialog it builds.
 */
package ru.tormevex.ui.dialogs;

public class DialogMessageOptions {
    public Integer bgColor;
    public int layout;
    public int title;
    public int text;
    public int buttonYesNoContainer;
    public int buttonOk;
    public int buttonYes;
    public int buttonNo;
}
