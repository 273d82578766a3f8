/*
 * Wraps a receiver as a one-argument function so that invoking it with a PositionOnMap calls
 * OnClickSearchResult on that receiver, which invoke casts to ScreenUserMapPosition.
 */
package ru.telvolin.connect.screens.map

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.telvolin.connect.screens.map.entity.PositionOnMap

internal class OnClickSearchResultReference(
    receiver: Any?,
) : FunctionReferenceImpl(
    1,
    receiver,
    ScreenUserMapPosition::class.java,
    "OnClickSearchResult",
    "OnClickSearchResult(Lru/telvolin/connect/screens/map/entity/PositionOnMap;)V",
    0
), Function1<PositionOnMap, Any?> {

    override fun invoke(item: PositionOnMap) {
        (receiver as ScreenUserMapPosition).OnClickSearchResult(item)
    }
}
