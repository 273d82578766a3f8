package ru.telvolin.connect.backend.Data

/**
 * Data class, so equality and hashCode use name, status and alert. Since all three are var,
 * changing one moves an instance already stored in a hash set.
 */
data class ApiDataFeature(

    var name: String, // имя (идентификатор) фичи
    var status: String, // текущий статус фичи
    var alert: ApiDataFeatureAlert? // уведомление от фичи

)
