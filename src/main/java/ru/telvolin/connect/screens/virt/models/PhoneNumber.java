/*
 * Mutable list item holding a raw number string and a checked flag, with getFormattedNumber
 * passing the raw string through UtilsFormatMsisdn for display.
 */
package ru.telvolin.connect.screens.virt.models;

import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;

public class PhoneNumber {

    private String number;
    private boolean isChecked;

    /**
     * Gives an empty number; the numbers page fills its list with these as placeholder rows while
     * loading.
     */
    public PhoneNumber() {
        this.number = "";
        this.isChecked = false;
    }

    public PhoneNumber(String number) {
        this.number = number;
        this.isChecked = false;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getFormattedNumber() {
        return UtilsFormatMsisdn.INSTANCE.formatFullMsisdn(number);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
