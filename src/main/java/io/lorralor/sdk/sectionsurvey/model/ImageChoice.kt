/*
 * Holds a survey image choice and passes it between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import android.os.Parcelable

/**
 * ObjectId = ImageChoice 고유 Id
 * ImageUrl = 이미지 경로
 * Size = 선택 이미지 가로 세로 크기
 */
data class ImageChoice(val objectId: String, val imageUrl: String, val size: ArrayList<Int>?) : Parcelable {

    /**
     * A null string comes back as the text "null" through toString().
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readArrayList(null) as ArrayList<Int>?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectId)
        parcel.writeString(imageUrl)
        parcel.writeList(size)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageChoice> {
        override fun createFromParcel(parcel: Parcel): ImageChoice = ImageChoice(parcel)

        override fun newArray(size: Int): Array<ImageChoice?> = arrayOfNulls(size)
    }
}
