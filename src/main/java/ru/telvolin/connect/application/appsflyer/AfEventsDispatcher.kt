/*
 * Sends named analytics events to the AppsFlyer SDK, one method per user action, each building an
 * event name and an optional value map before calling logEvent. Overloads without a Context take
 * it from App.getContext(), either through @JvmOverloads defaults or through explicit delegating
 * methods. The object keeps no state of its own.
 */
package ru.telvolin.connect.application.appsflyer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.appsflyer.AppsFlyerLib
import ru.telvolin.connect.application.App
import ru.telvolin.connect.application.appsflyer.helper.HelperVn

object AfEventsDispatcher {

    fun dispatchEventAppLaunch(context: Context, isFirst: Boolean) {
        // Pairs with the flag stored by AfAppLaunchListener, so the first-launch name is sent on a
        // fresh install and the plain name is sent after that.
        val event = if (isFirst) "af_app_first_launch" else "af_app_launch"
        AppsFlyerLib.getInstance().logEvent(context, event, null)
    }

    /**
     * Событие "Авторизация"
     */
    @JvmOverloads
    fun dispatchEventLogin(context: Context = App.getContext()) {
        AppsFlyerLib.getInstance().logEvent(context, "af_login", null)
    }

    fun dispatchEventPermission(context: Context, permissions: Array<String>, grantResults: IntArray) {
        // Results are matched to permissions by index, so arrays of different lengths cannot be
        // paired and nothing is sent.
        if (permissions.size != grantResults.size) {
            return
        }

        val expected = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )

        // Событие отправляется, только если выданы оба нужных разрешения
        val colReceived = mutableListOf<String>()
        permissions.forEachIndexed { index, permission ->
            if (expected.contains(permission) && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                colReceived.add(permission)
            }
        }

        // Counts granted matches: RECORD_AUDIO and READ_PHONE_STATE both granted give 2 and the
        // event is sent; either one denied or absent gives at most 1 and nothing is sent.
        if (colReceived.size == expected.size) {
            AppsFlyerLib.getInstance().logEvent(context, "af_permission", null)
        }
    }

    fun dispatchEventPermission(permissions: Array<String>, grantResults: IntArray) {
        dispatchEventPermission(App.getContext(), permissions, grantResults)
    }

    @JvmOverloads
    fun dispatchEventIncomingCall(context: Context = App.getContext()) {
        AppsFlyerLib.getInstance().logEvent(context, "af_incoming_call", null)
    }

    @JvmOverloads
    fun dispatchEventOutgoingCall(context: Context = App.getContext()) {
        AppsFlyerLib.getInstance().logEvent(context, "af_outgoing_call", null)
    }

    @JvmOverloads
    fun dispatchEventVnViewed(context: Context = App.getContext()) {
        AppsFlyerLib.getInstance().logEvent(context, "af_virtual_number_viewed", null)
    }

    fun dispatchEventVnSelected(context: Context, vnCategoryId: String) {
        // When mapCategory returns null, the event is dropped entirely.
        val category = HelperVn.mapCategory(vnCategoryId) ?: return
        val values: Map<String, Any> = mapOf("af_content_type" to category)
        AppsFlyerLib.getInstance().logEvent(context, "af_virtual_number_selected", values)
    }

    fun dispatchEventVnSelected(vnCategoryId: String) {
        dispatchEventVnSelected(App.getContext(), vnCategoryId)
    }

    fun dispatchEventSubscribe(
        context: Context,
        price: String,
        vnCategoryId: String,
        subscribeType: SubscribeType
    ) {
        // Accepts a comma as the decimal separator, so " 199,00 " becomes 199.0; text that still
        // fails to parse gives a null revenue, and that null is still sent.
        val revenue = price.trim().replace(",", ".").toDoubleOrNull()
        // Unlike dispatchEventVnSelected, a null category does not stop the event; it is sent as a
        // null af_content_type.
        val content = HelperVn.mapCategory(vnCategoryId)
        // The when expression must cover every enum constant, so a new SubscribeType will not
        // compile until it gets a string here.
        val subscribeTypeStr = when(subscribeType) {
            SubscribeType.FIRST_CALL -> "af_first_call"
            SubscribeType.VIRT_NUM -> "af_virt_num"
        }
        val values: Map<String, Any?> = mapOf(
            "af_revenue" to revenue,
            "af_currency" to "RUB",
            "af_content_type" to content,
            "af_subscribe_type" to subscribeTypeStr
        )
        AppsFlyerLib.getInstance().logEvent(context, "af_subscribe", values)
    }

    fun dispatchEventSubscribe(
        price: String,
        vnCategoryId: String,
        subscribeType: SubscribeType
    ) {
        dispatchEventSubscribe(App.getContext(), price, vnCategoryId, subscribeType)
    }

    /**
     * Событие "Запись разговора"
     *
     * @param duration - Время записи разговора в милисекундах
     */
    fun dispatchEventCallRecorded(context: Context, duration: Float) {
        // The Float is passed as-is under the millisecond key, with no unit conversion or
        // rounding.
        val values: Map<String, Any> = mapOf("af_duration_m_sec" to duration)
        AppsFlyerLib.getInstance().logEvent(context, "af_call_recording", values)
    }

    /**
     * Событие "Запись разговора"
     *
     * @param duration - Время записи разговора в милисекундах
     */
    fun dispatchEventCallRecorded(duration: Float) {
        dispatchEventCallRecorded(App.getContext(), duration)
    }
}
