/*
 * Holds the user's state for one danetka, keyed by danetkaId: its progress status and a favorite
 * mark. isGuessed and isNew are derived from status, and NONE makes both false. The parcel form is
 * id, status name, then favorite as 0 or 1, and CREATOR reads it back in that order.
 */
package com.jalbenex.danetki.model

import android.os.Parcel
import android.os.Parcelable

data class Info(
        val danetkaId: String,
        val status: Status = Status.NEW,
        val favorite: Boolean = false
) : Parcelable {
    val isGuessed: Boolean
        get() = status == Status.GUESSED
    val isNew: Boolean
        get() = status == Status.NEW

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(danetkaId)
        parcel.writeString(status.name)
        parcel.writeInt(if (favorite) 1 else 0)
    }

    companion object {
        /**
         * FOREIGN_KEY names the property that links these rows to a danetka.
         */
        const val TABLE_NAME = "danetki_info"
        const val FOREIGN_KEY = "danetkaId"
        @JvmField
        val CREATOR = object : Parcelable.Creator<Info> {
            override fun createFromParcel(parcel: Parcel): Info =
                    Info(
                            parcel.readString(),
                            Status.valueOf(parcel.readString()),
                            parcel.readInt() != 0)

            override fun newArray(size: Int): Array<Info?> = arrayOfNulls(size)
        }
    }
}
