package ru.telvolin.connect.application.appsflyer;

import com.appsflyer.AFInAppEventType;

/**
 * AppsFlyer. Типы событий, возникающих внутри приложения.
 */
public final class AfInAppEventType implements AFInAppEventType {

    /**
     * Constants only; the constructor always throws. Through the SDK interface, callers reach the
     * SDK's standard event types and the app's own af_ types below from one class.
     */
    private AfInAppEventType() {
        throw new AssertionError();
    }

    /** Событие: Запущено приложение. */
    public static final String APP_LAUNCH = "af_app_launch";

    /** Событие: Первый запуск приложения. */
    public static final String APP_FIRST_LAUNCH = "af_app_first_launch";

    /** Событие: Выданы разрешения. */
    public static final String PERMISSION = "af_permission";

    /** Событие: Открыт раздел с виртуальными номерами. */
    public static final String VIRTUAL_NUMBER_VIEWED = "af_virtual_number_viewed";

    /** Событие: Выбран виртуальный номер. */
    public static final String VIRTUAL_NUMBER_SELECTED = "af_virtual_number_selected";

    /** Событие: Записан телефонный разговор. */
    public static final String CALL_RECORDED = "af_call_recording";

    /** Событие: Исходящий звонок. */
    public static final String OUTGOING_CALL = "af_outgoing_call";

    /** Событие: Входящий звонок. */
    public static final String INCOMING_CALL = "af_incoming_call";
}
