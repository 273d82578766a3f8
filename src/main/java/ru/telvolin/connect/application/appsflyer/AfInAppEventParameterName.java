package ru.telvolin.connect.application.appsflyer;

import com.appsflyer.AFInAppEventParameterName;

/**
 * AppsFlyer. Наименования параметров для событий, возникающих внутри приложения.
 */
public final class AfInAppEventParameterName implements AFInAppEventParameterName {

    /**
     * Constants only; the constructor always throws. Through the SDK interface, the SDK's standard
     * parameter names are reachable from this class too.
     */
    private AfInAppEventParameterName() {
        throw new AssertionError();
    }

    /** Тип подписки. */
    public static final String SUBSCRIBE_TYPE = "af_subscribe_type";

    /** Длительность звонка. */
    public static final String CALL_DURATION = "af_duration_m_sec";
}
