/*
 * Lists the action kinds a ChatbotTestModel can hold, grouped by prefixes such as URL, CALL, MAP
 * and COMPOSE.
 */
package ru.telvolin.connect.utils.testing

enum class ChatbotExtensionActionType {
    URL_HALF, URL_FULL, URL_TALL, CALL_DIAL, CALL_ENRICHED, CALL_VIDEO, MAP_SHOW, MAP_SHOW_QUERY, MAP_REQUEST_LOCATION_PUSH, CALENDAR, COMPOSE_TEXT, COMPOSE_AUDIO, COMPOSE_VIDEO, DEVICE_ACTION
}
