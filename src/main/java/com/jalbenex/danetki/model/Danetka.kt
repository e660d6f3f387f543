/*
 * Room entity stored in the "danetki" table and keyed by id, also Parcelable so it can travel in
 * intents and bundles. writeToParcel and CREATOR must handle the fields in the same order. The
 * nullable rating is written as a presence flag, 1 or 0, followed by the float only when one is
 * present.
 */
package com.jalbenex.danetki.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Danetka.TABLE_NAME)
data class Danetka(
        @PrimaryKey
        val id: String = "",
        val title: String = "",
        val description: String = "",
        val answer: String = "",
        val difficulty: Difficulty = Difficulty.EASY,
        val rating: Float? = null,
        val serverId: String = "") : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel,
                               flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(answer)
        // Difficulty is parcelled by constant name and read back with valueOf, which throws if the
        // name is not one of the enum's constants.
        parcel.writeString(difficulty.name)
        // For example, a rating of 4.5 writes 1 and then 4.5, while null writes only 0, so the
        // reader sees 0 and skips readFloat.
        rating?.apply {
            parcel.writeInt(1)
            parcel.writeFloat(this)

        } ?: parcel.writeInt(0)
        parcel.writeString(serverId)
    }

    companion object {

        const val TABLE_NAME = "danetki"

        const val PRIMARY_KEY = "id"

        const val SERVER_ID = "serverId"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Danetka> {
            override fun createFromParcel(source: Parcel) = Danetka(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    Difficulty.valueOf(source.readString()),
                    if (source.readInt() != 0) source.readFloat() else null,
                    source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Danetka>(size)
        }
    }
}
