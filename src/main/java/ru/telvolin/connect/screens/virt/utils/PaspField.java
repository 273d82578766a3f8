package ru.telvolin.connect.screens.virt.utils;

/**
 * One row of the passport block on the contract screen: a heading and the value shown under it.
 */
public class PaspField {
    private final String header;
    private final String text;

    public PaspField(String header, String text) {
        this.header = header;
        this.text = text;
    }

    public String getHeader() {
        return header;
    }

    public String getText() {
        return text;
    }
}
