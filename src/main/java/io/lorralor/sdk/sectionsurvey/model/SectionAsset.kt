/*
 * Parcelable value carrying an asset's id, optional description and optional image and video URLs
 * between Android components.
 */
package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import android.os.Parcelable

data class SectionAsset(
    val objectId: String,
    val desc: String?,
    val attachedImageUrl: String?,
    val attachedVideoUrl: String?
): Parcelable {
    /**
     * Reads the four strings in the same order that writeToParcel writes them; a null id comes
     * back as the text "null" through toString().
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectId)
        parcel.writeString(desc)
        parcel.writeString(attachedImageUrl)
        parcel.writeString(attachedVideoUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery can find it when rebuilding instances.
     */
    companion object CREATOR : Parcelable.Creator<SectionAsset> {
        override fun createFromParcel(parcel: Parcel): SectionAsset {
            return SectionAsset(parcel)
        }

        override fun newArray(size: Int): Array<SectionAsset?> {
            return arrayOfNulls(size)
        }
    }
}
