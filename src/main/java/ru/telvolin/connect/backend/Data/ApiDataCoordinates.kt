package ru.telvolin.connect.backend.Data

/**
 * The device location sent with activate, migrate and device.state: latitude, longitude, accuracy
 * in metres and the time of the fix in milliseconds, each as its decimal string.
 */
class ApiDataCoordinates(
    val lat: String,
    val lon: String,
    val accuracy: String,
    val time: String
)
