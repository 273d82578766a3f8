/*
 * Selects the subscription kind that dispatchEventSubscribe reports as af_subscribe_type.
 */
package ru.telvolin.connect.application.appsflyer

enum class SubscribeType {
    FIRST_CALL,
    VIRT_NUM
}
