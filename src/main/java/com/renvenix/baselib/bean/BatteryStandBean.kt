/*
 * A battery standard passed between screens as a Parcelable; writeToParcel and createFromParcel
 * must keep the same field order: position, standard, unit, min, max.
 */
package com.renvenix.baselib.bean

import android.os.Parcel
import android.os.Parcelable

/** One battery standard: its index for the clamp, name, unit and the range of its rated value. */
class BatteryStandBean(val position: Int, val standard: String, val unit: String, val min: Int, val max: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeString(standard)
        dest.writeString(unit)
        dest.writeInt(min)
        dest.writeInt(max)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BatteryStandBean> {
        override fun createFromParcel(source: Parcel): BatteryStandBean {
            // The strings are written from non-null properties, so the !! holds for any parcel
            // this class wrote.
            return BatteryStandBean(source.readInt(), source.readString()!!, source.readString()!!, source.readInt(), source.readInt())
        }

        override fun newArray(size: Int): Array<BatteryStandBean?> {
            return arrayOfNulls(size)
        }
    }
}
