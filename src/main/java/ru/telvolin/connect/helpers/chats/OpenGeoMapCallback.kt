/*
 * Wraps a map point-chosen callback as a function object, passing the chosen position and its
 * string value straight through.
 */
package ru.telvolin.connect.helpers.chats

import ru.telvolin.connect.screens.map.entity.PositionOnMap

internal class OpenGeoMapCallback(
    private val onPointChooseBackCallback: (PositionOnMap, String) -> Unit
) : (PositionOnMap, String) -> Unit {
    override fun invoke(position: PositionOnMap, value: String) {
        onPointChooseBackCallback(position, value)
    }

}
