/*
 * Adapts a map placemark to IMarker, converting between PointOnMap and the map's Point in
 * latitude, longitude order.
 */
package ru.telvolin.connect.screens.map.entity

import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.PlacemarkMapObject
import ru.telvolin.connect.screens.map.interfaces.IMarker

class YandexMarker(
    var marker: PlacemarkMapObject,
) : IMarker {

    override fun isValid() = marker.isValid

    override fun setPosition(newPointOnMap: PointOnMap) {
        // Once the placemark is invalid, the write is skipped and nothing happens.
        if(isValid()) marker.geometry = Point(newPointOnMap.latitude, newPointOnMap.longitude)
    }

     override fun getPosition(): PointOnMap {
        return PointOnMap(marker.geometry.latitude, marker.geometry.longitude)
    }

}
