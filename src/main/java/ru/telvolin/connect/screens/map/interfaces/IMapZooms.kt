/*
 * Exposes a map's default, current, search and screen zoom levels.
 */
package ru.telvolin.connect.screens.map.interfaces

interface IMapZooms {
    val screenZoomPosition: Float
    val zoomDefault: Float
    val zoomCurrent: Float
    val zoomSearch: Float
}
