/*
 * Describes which danetki to show and in what order, and can be passed between Android components
 * as a Parcelable. applyTo keeps the items whose difficulty is in the list and that pass each
 * enabled flag, then sorts them with the chosen method's comparator. writeToParcel and CREATOR
 * must use the same field order: difficulty count, difficulty names, the three flags as 0 or 1,
 * then the sorting name.
 */
package com.jalbenex.danetki.model

import android.os.Parcel
import android.os.Parcelable

data class Filter(
        val difficulty: List<Difficulty>,
        val onlyFavorites: Boolean,
        val onlyNew: Boolean,
        val onlyNotGuessed: Boolean,
        val sortingMethod: SortingMethod
) : Parcelable {
    /**
     * A false flag imposes no condition, so with onlyFavorites false every item passes that check.
     * An empty difficulty list makes the result empty.
     */
    fun applyTo(danetki: List<DanetkaWithInfo>): List<DanetkaWithInfo> =
        danetki.filter {
            (it.danetka.difficulty in difficulty)
                    && (!onlyFavorites || it.info.favorite)
                    && (!onlyNew || it.info.isNew)
                    && (!onlyNotGuessed || !it.info.isGuessed)
        }
                .sortedWith(sortingMethod.comparator)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Filter> {
            override fun createFromParcel(parcel: Parcel): Filter {
                val size = parcel.readInt()
                val difficulties = ArrayList<Difficulty>(size)
                for (i in (0 until size)) {
                    difficulties.add(Difficulty.valueOf(parcel.readString()))
                }
                return Filter(
                        difficulties,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        SortingMethod.valueOf(parcel.readString()))
            }

            override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
        }

        // Includes every difficulty and sets no flags, so applyTo only reorders by rating.
        val DEFAULT = Filter(Difficulty.values().toList(), false, false, false, SortingMethod.RATING)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(difficulty.size)
        difficulty.forEach { parcel.writeString(it.name) }
        parcel.writeInt(if (onlyFavorites) 1 else 0)
        parcel.writeInt(if (onlyNew) 1 else 0)
        parcel.writeInt(if (onlyNotGuessed) 1 else 0)
        parcel.writeString(sortingMethod.name)
    }
}
