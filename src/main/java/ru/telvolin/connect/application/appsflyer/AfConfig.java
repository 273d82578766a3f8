/*
 * Holds the AppsFlyer developer key as a constant, in a class that cannot be instantiated.
 */
package ru.telvolin.connect.application.appsflyer;

/**
 * AppsFlyer. Конфигурация.
 */
public final class AfConfig {

    private AfConfig() {
        throw new AssertionError();
    }

    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
}
