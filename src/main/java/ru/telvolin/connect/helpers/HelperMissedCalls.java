package ru.telvolin.connect.helpers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Call;
import org.linphone.core.CallLog;

import ru.tormevex.utils.sp.SpSection;
import ru.tormevex.utils.text.UtilText;
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn;
import ru.telvolin.connect.auth.Data.AuthProfile;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.logic.structs.StructCall;

/**
 * Per-profile missed-call counters. They live in a prefs section named after the master profile's
 * MSISDN and are keyed by each profile's MSISDN. With no master profile or a blank MSISDN, writes
 * are dropped and reads return 0.
 */
public final class HelperMissedCalls {

    private final static String MISSED_CALLS_SP_NAME_SUFFIX = "missed_calls";

    private HelperMissedCalls() {
        throw new AssertionError();
    }

    public static String getSpName() {
        AuthProfile profile = ControllerAuth.INSTANCE.getMasterProfile();
        if (profile == null) {
            return null;
        }

        String profileMsisdn = profile.getMsisdn();
        if (UtilText.isBlank(profileMsisdn)) {
            return null;
        }

        // For example, "12345" gives the section name "12345_missed_calls".
        return TextUtils.join("_", Arrays.asList(profileMsisdn, MISSED_CALLS_SP_NAME_SUFFIX));
    }

    private static SpSection getSection() {
        String name = getSpName();
        if (UtilText.isBlank(name)) {
            return null;
        }

        return HelperSp.getSpSection(name);
    }

    public static void setMissedCallsCount(String profileMsisdn, long missedCallsCount) {
        SpSection section = getSection();
        if (section == null) {
            return;
        }

        section.saveLong(profileMsisdn, missedCallsCount);
    }

    public static long getMissedCallsCount(String profileMsisdn) {
        SpSection section = getSection();
        if (section == null) {
            return 0;
        }

        Long result = section.loadLong(profileMsisdn);
        return result != null ? result : 0L;
    }

    public static void incrementMissedCallsCount(String profileMsisdn) {
        incrementMissedCallsCount(profileMsisdn, 1);
    }

    /**
     * incValue is added as is: a negative value lowers the count and nothing clamps it at zero.
     */
    public static void incrementMissedCallsCount(String profileMsisdn, int incValue) {
        long currentCount = getMissedCallsCount(profileMsisdn);
        setMissedCallsCount(profileMsisdn, currentCount + incValue);
    }

    public static void resetMissedCallCount(String profileMsisdn) {
        setMissedCallsCount(profileMsisdn, 0);
    }

    /**
     * Resets the master and every slave with a non-null MSISDN. The keys must match the form used
     * when counting, which handleIncomingCall stores with formatting cleared.
     */
    public static void resetMissedCallCount() {
        AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
        if (masterProfile == null) {
            return;
        }

        List<String> profilesMsisdns = new ArrayList<>();
        if (masterProfile.getMsisdn() != null) {
            profilesMsisdns.add(masterProfile.getMsisdn());
        }
        List<AuthProfile> slaveProfiles = masterProfile.getSlaves();
        if (slaveProfiles != null) {
            for (AuthProfile slaveProfile : slaveProfiles) {
                if (slaveProfile.getMsisdn() != null) {
                    profilesMsisdns.add(slaveProfile.getMsisdn());
                }
            }
        }

        for (String profileMsisdn : profilesMsisdns) {
            resetMissedCallCount(profileMsisdn);
        }
    }

    public static long getMissedCallsCount() {
        AuthProfile masterProfile = ControllerAuth.INSTANCE.getMasterProfile();
        if (masterProfile == null) {
            return 0;
        }

        List<String> profilesMsisdns = new ArrayList<>();
        if (masterProfile.getMsisdn() != null) {
            profilesMsisdns.add(masterProfile.getMsisdn());
        }
        List<AuthProfile> slaveProfiles = masterProfile.getSlaves();
        if (slaveProfiles != null) {
            for (AuthProfile slaveProfile : slaveProfiles) {
                if (slaveProfile.getMsisdn() != null) {
                    profilesMsisdns.add(slaveProfile.getMsisdn());
                }
            }
        }

        // Sum over the master and all slaves, each missing key counting as 0.
        int allMissedCallsCount = 0;
        for (String profileMsisdn : profilesMsisdns) {
            allMissedCallsCount += getMissedCallsCount(profileMsisdn);
        }

        return allMissedCallsCount;
    }

    public static long getActiveProfileMissedCalls() {
        // The active profile comes from ControllerAuth.getMsisdn and may be a slave rather than
        // the master.
        String profileMsisdn = ControllerAuth.INSTANCE.getMsisdn();
        if (UtilText.isBlank(profileMsisdn)) {
            return 0;
        }

        return getMissedCallsCount(profileMsisdn);
    }

    public static void resetActiveProfileMissedCalls() {
        String profileMsisdn = ControllerAuth.INSTANCE.getMsisdn();
        if (UtilText.isBlank(profileMsisdn)) {
            return;
        }

        resetMissedCallCount(profileMsisdn);
    }

    /**
     * A call is judged only once it ends, so each missed call is counted once. StructCall parses
     * the remote username to find our own number, and that number's counter is incremented.
     */
    public static void handleIncomingCall(Call call, Call.State state) {
        // только обработка закрытия вызова (в зависимости как закрыт будет решаться пропущен или нет)
        if (state != Call.State.End) {
            return;
        }

        CallLog callLog = call.getCallLog();
        if (callLog == null) {
            return;
        }

        if (callLog.getStatus() == Call.Status.Missed) {
            String fullSipAddress = call.getRemoteAddress().getUsername();
            StructCall structCallInfo = StructCall.Builder.fromFullMsisdn(fullSipAddress);

            String smallMsisdn = UtilsFormatMsisdn.INSTANCE.clearFormatting(structCallInfo.getOurMsisdn(),true);
            incrementMissedCallsCount(smallMsisdn);
        }
    }
}
