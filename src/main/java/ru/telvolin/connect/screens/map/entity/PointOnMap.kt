package ru.telvolin.connect.screens.map.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A geographic point in degrees, as kept in chat messages and passed between the map screens.
 */
class PointOnMap(
    var latitude: Double,
    var longitude: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PointOnMap> {
        override fun createFromParcel(parcel: Parcel): PointOnMap {
            return PointOnMap(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<PointOnMap?> {
            return arrayOfNulls(size)
        }
    }
}
