package ru.telvolin.connect.backend.Data

/**
 * Класс для работы с базовыми данными API
 */
open class ApiDataCoreUserLinksRequest(

    instance_id: String

) : ApiDataInstance(instance_id) {

}
