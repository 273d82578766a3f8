/*
 * Holds a labelled map position with a distance, an optional point and a marker type, and flattens
 * it into an Android Parcel. writeToParcel and createFromParcel must handle the fields in the same
 * order, or reads shift onto the wrong values.
 */
package ru.telvolin.connect.screens.map.entity

import android.os.Parcel
import android.os.Parcelable
import ru.telvolin.connect.helpers.HelperMapPosition

class PositionOnMap(
    var caption: String,
    var address_name: String,
    var distance: Long,
    var pointOnMap: PointOnMap?,
    var pointType: HelperMapPosition.MarkerTypes = HelperMapPosition.MarkerTypes.POINT
) : Parcelable {

    constructor() : this("","",0, null, HelperMapPosition.MarkerTypes.POINT)

    constructor(pointOnMap: PointOnMap) : this("","", 0, pointOnMap, HelperMapPosition.MarkerTypes.POINT)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caption)
        parcel.writeString(address_name)
        parcel.writeLong(distance)
        // The point may be null, so a 0 or 1 flag is written first, and the reader checks it
        // before reading a PointOnMap.
        if(pointOnMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pointOnMap!!.writeToParcel(parcel, flags)
        }
        // The marker type is stored by its constant name and restored with valueOf, which throws
        // IllegalArgumentException if no constant has that name.
        parcel.writeString(this.pointType.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PositionOnMap> {
        override fun createFromParcel(parcel: Parcel): PositionOnMap {
            return PositionOnMap(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                if (parcel.readInt() == 0) null else PointOnMap.CREATOR.createFromParcel(parcel),
                HelperMapPosition.MarkerTypes.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<PositionOnMap?> {
            return arrayOfNulls(size)
        }
    }

}
