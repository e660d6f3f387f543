/*
 * Pairs a Danetka with its Info, which Room loads through @Relation by matching the danetka's id
 * to Info's foreign-key column; when none is given, the default Info is keyed by the same id.
 */
package com.jalbenex.danetki.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation

data class DanetkaWithInfo(
        @Embedded
        val danetka: Danetka,

        @Relation(parentColumn = Danetka.PRIMARY_KEY, entityColumn = Info.FOREIGN_KEY)
        val info: Info = Info(danetka.id)

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both parts are written into one parcel, danetka first, and CREATOR reads them back in
        // that order, so each reader takes exactly what its writer put.
        danetka.writeToParcel(parcel, 0)
        info.writeToParcel(parcel, 0)
    }

    companion object {
        
        @JvmField
        val CREATOR = object : Parcelable.Creator<DanetkaWithInfo> {
            override fun createFromParcel(source: Parcel) = DanetkaWithInfo(
                    danetka = Danetka.CREATOR.createFromParcel(source),
                    info = Info.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int) = arrayOfNulls<DanetkaWithInfo>(size)
        }
    }
}
