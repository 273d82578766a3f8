/*
 * Holds the optional title and text of a feature notification; either may be null.
 */
package ru.telvolin.connect.backend.Data

data class ApiDataFeatureAlert(

    var title: String?, // заголовок
    var description: String? // текст

)
