package ru.telvolin.connect.backend.Data

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCorePushAckResponse() : ApiDataEmpty() {

}
