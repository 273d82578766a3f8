/*
 * Maps an error code string to the error screen to show, or returns null when the code is blank or
 * has no mapping. Most branches create a screen and pass it the message. Several choose between a
 * biometry screen and a fallback based on the IDENTITY_VERIFICATION feature toggle, and only the
 * biometry screen receives the bundle. The two-argument overload passes a null bundle.
 */
package ru.telvolin.connect.screens.virt.utils;

import android.os.Bundle;

import ru.telvolin.connect.screens.ABaseScreen;
import ru.telvolin.connect.screens.virt.ScreenVirtErrorConfirmYourCredentials;
import ru.telvolin.connect.screens.virt.ScreenVirtErrorConfirmYourCredentialsWithBiometry;
import ru.telvolin.connect.screens.virt.ScreenVirtErrorNoPurchasePossible;
import ru.telvolin.connect.screens.virt.ScreenVirtErrorPaymentHasExpired;
import ru.telvolin.connect.screens.virt.ScreenVirtErrorReserveHasExpired;
import ru.telvolin.connect.screens.virt.ScreenVnPersonResidenceError;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

public class VirtErrorHandler {
    /**
     * Codes are matched exactly and case-sensitively by the switch below; the public ones can also
     * be referenced from other classes.
     */
    private static final String VIRTUAL_ORDER_NOT_FOUND = "VIRTUAL_ORDER_NOT_FOUND";
    private static final String VIRTUAL_CONTRACT_NUMBER_ABSENT = "VIRTUAL_CONTRACT_NUMBER_ABSENT";
    private static final String VIRTUAL_PASSPORT_ERROR = "VIRTUAL_PASSPORT_ERROR";
    public static final String VIRTUAL_PASSPORT_DATA_ABSENT = "VIRTUAL_PASSPORT_DATA_ABSENT";
    private static final String VIRTUAL_MAX_NUMBERS = "VIRTUAL_MAX_NUMBERS";
    private static final String VIRTUAL_PAY_TIMEOUT = "VIRTUAL_PAY_TIMEOUT";
    public static final String VIRTUAL_PROFILE_TYPE_ERROR = "VIRTUAL_PROFILE_TYPE_ERROR";
    public static final String VIRTUAL_DOCUMENT_TYPE_ERROR = "VIRTUAL_DOCUMENT_TYPE_ERROR";
    private static final String VIRTUAL_CATEGORIES_ERROR = "VIRTUAL_CATEGORIES_ERROR";
    public static final String VIRTUAL_RESERVE_NOT_FOUND = "VIRTUAL_RESERVE_NOT_FOUND";
    public static final String VIRTUAL_RESERVE_NUMBER_TIMEOUT = "VIRTUAL_RESERVE_NUMBER_TIMEOUT";
    private static final String VIRTUAL_DEFAULT_ERROR = "VIRTUAL_DEFAULT_ERROR";

    public static final String VIRTUAL_FORIS_CUSTOMER_PROFILE_EMPTY = "VIRTUAL_FORIS_CUSTOMER_PROFILE_EMPTY";

    public static ABaseScreen getErrorScreen(String errCode, String errMsg, Bundle bundle) {
        // The null check is required because a switch on a null String throws
        // NullPointerException. The blank check trims, but the switch does not, so "
        // VIRTUAL_PAY_TIMEOUT" with a leading space matches no case and returns null.
        if (errCode == null || errCode.trim().isEmpty()) {
            return null;
        }
        switch (errCode) {
            case VIRTUAL_RESERVE_NUMBER_TIMEOUT:
            case VIRTUAL_RESERVE_NOT_FOUND:
                ScreenVirtErrorReserveHasExpired screenReserve = new ScreenVirtErrorReserveHasExpired();
                screenReserve.setErrorText(errMsg);
                return screenReserve;
            case VIRTUAL_PASSPORT_DATA_ABSENT:
            case VIRTUAL_PASSPORT_ERROR:
                // The toggle status is requested with true as the second argument. When it is
                // ENABLED, the biometry screen gets the caller's bundle, which is null if the
                // two-argument overload was used.
                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                    ScreenVirtErrorConfirmYourCredentialsWithBiometry screen = new ScreenVirtErrorConfirmYourCredentialsWithBiometry();
                    screen.setBundle(bundle);
                    screen.setErrorText(errMsg);
                    return screen;
                } else {
                    ScreenVirtErrorConfirmYourCredentials screen = new ScreenVirtErrorConfirmYourCredentials();
                    screen.setErrorText(errMsg);
                    return screen;
                }
            // Unlike the passport codes, this code always gets the plain credentials screen,
            // whatever the toggle state.
            case VIRTUAL_CONTRACT_NUMBER_ABSENT:
                ScreenVirtErrorConfirmYourCredentials screen = new ScreenVirtErrorConfirmYourCredentials();
                screen.setErrorText(errMsg);
                return screen;
            case VIRTUAL_DOCUMENT_TYPE_ERROR:
                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                    ScreenVirtErrorConfirmYourCredentialsWithBiometry screenWithBiometry = new ScreenVirtErrorConfirmYourCredentialsWithBiometry();
                    screenWithBiometry.setBundle(bundle);
                    screenWithBiometry.setErrorText(errMsg);
                    return screenWithBiometry;
                } else {
                    // The residence fallback gets neither the error message nor the bundle.
                    return new ScreenVnPersonResidenceError();
                }
            case VIRTUAL_MAX_NUMBERS:
                ScreenVirtErrorNoPurchasePossible screenNoPurch = new ScreenVirtErrorNoPurchasePossible();
                screenNoPurch.setErrorText(errMsg);
                return screenNoPurch;
            case VIRTUAL_PAY_TIMEOUT:
            // Example: "VIRTUAL_ORDER_NOT_FOUND" falls through to the same payment-expired screen
            // as VIRTUAL_PAY_TIMEOUT and carries errMsg.
            case VIRTUAL_ORDER_NOT_FOUND:
                ScreenVirtErrorPaymentHasExpired screenPayExpired = new ScreenVirtErrorPaymentHasExpired();
                screenPayExpired.setErrorText(errMsg);
                return screenPayExpired;
            case VIRTUAL_CATEGORIES_ERROR:
                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                    ScreenVirtErrorConfirmYourCredentialsWithBiometry screenCategories = new ScreenVirtErrorConfirmYourCredentialsWithBiometry();
                    screenCategories.setBundle(bundle);
                    screenCategories.setErrorText(errMsg);
                    return screenCategories;
                } else {
                    return new ScreenVnPersonResidenceError();
                }
            case VIRTUAL_PROFILE_TYPE_ERROR:
                if (FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.IDENTITY_VERIFICATION, true) == FeatureToggle.Status.ENABLED) {
                    ScreenVirtErrorConfirmYourCredentialsWithBiometry screenCategories = new ScreenVirtErrorConfirmYourCredentialsWithBiometry();
                    screenCategories.setBundle(bundle);
                    screenCategories.setErrorText(errMsg);
                    return screenCategories;
                } else {
                    // With the toggle off, this code has no screen, so the caller gets null just
                    // as for an unknown code.
                    return null;
                }

            case VIRTUAL_FORIS_CUSTOMER_PROFILE_EMPTY:
                // There is no toggle check here: this code always yields the residence screen,
                // without the message.
                return new ScreenVnPersonResidenceError();
        }
        // Any code not listed above returns null, and the caller must handle that case.
        return null;
    }
    public static ABaseScreen getErrorScreen(String errCode, String errMsg) {
        return getErrorScreen(errCode, errMsg, null);
    }

}
