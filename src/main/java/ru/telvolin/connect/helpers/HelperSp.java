/*
 * Gives access to shared-preference sections held by SpPool: one common section and one section
 * per profile key, with the current profile taken from ControllerAuth's msisdn. Every accessor
 * first makes sure ImmoUtils has a context, and sets it from App's context when none is set, so
 * callers need no separate setup step. The string constants are the keys stored in the returned
 * sections.
 */
package ru.telvolin.connect.helpers;

import ru.tormevex.utils.ImmoUtils;
import ru.tormevex.utils.sp.SpPool;
import ru.tormevex.utils.sp.SpSection;
import ru.telvolin.connect.application.App;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

public class HelperSp {

    public static final String SP_CALL_LAST_NOTICE_ID = "call_last_notice_id";
    public static final String SP_PUSH_TOKEN = "push_token";
    public static final String SP_APP_INSTANCE_ID = "app_instance_id";
    public static final String SP_APP_VERSION = "app_version";
    public static final String SP_APP_MUST_UPDATE = "app_must_update";
    public static final String SP_APP_EXCEPTIONS = "app_exceptions";
    public static final String SP_ENGINE_LOCKED_BY_GSM = "engine_locked_by_gsm";
    public static final String SP_ONBOARDING = "onboarding";
    public static final String SP_MISSED_CALLS_LAST_NOTICE_ID = "missed_calls_last_n11otice_id";
    public static final String SP_CHATBOTS_FAVOURITE_IDS = "chatbots_favourite_ids";
    public static final String SP_CONTACTS_FAVOURITE_IDS = "contacts_favourite_ids";
    public static final String SP_CONFIDENT_RECIEVE = "sp_confident_recieve";
    public static final String SP_POSSIBLE_BLOCKED_LIST = "sp_possible_blocked_list";
    public static final String SP_SORT_CONTACTS_TYPE = "sort_contacts_type";
    public static final String SP_RATING_FEEDBACK = "sp_rating_feedback";
    public static final String SP_SETTINGS_SHOW_AFTER_AUTH = "settings_show_after_auth";
    public static final String SP_MAIN_CALL_NUMBER = "main_call_number_";

    public static SpSection getSpCommon() {
        checkInited();
        return SpPool.getCommonSection();
    }

    /**
     * A null msisdn from ControllerAuth leads to the common section, through getSpProfile.
     */
    public static SpSection getSpCurrentProfile() {
        return getSpProfile(ControllerAuth.INSTANCE.getMsisdn());
    }

    public static SpSection getSpProfile(String _profile) {
        checkInited();

        // A null profile maps to the common section rather than to a section named by null, so
        // data without a profile and common data share one store.
        if ( _profile == null ) {
            return getSpCommon();
        } else {
            return getSpSection(_profile);
        }
    }

    public static SpSection getSpSection(String _section) {
        checkInited();

        return SpPool.getSpSection(_section);
    }

    /**
     * Clearing with a null profile clears the common section, because getSpProfile maps null
     * there.
     */
    public static void clearSpProfile(String _profile) {
        checkInited();

        getSpProfile(_profile).clear();
    }

    /**
     * Initialisation is checked on every call but runs only while ImmoUtils reports no context, so
     * later calls cost just one null check.
     */
    private static void checkInited() {
        if ( ImmoUtils.getContext() == null ) {
            ImmoUtils.init(App.getContext());
        }
    }
}
