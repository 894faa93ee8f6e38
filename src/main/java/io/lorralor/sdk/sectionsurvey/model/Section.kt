/*
 * Holds a survey section as a Parcelable. Its layout is a JSONArray that travels through the
 * parcel as text, using the readJsonArray and writeJsonArray extensions at the end of the file.
 * Each read in the constructor matches one write in writeToParcel, so the two must keep the same
 * order.
 */
package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray

/**
 * ObjectId = Section Id
 * Title = Section 제목
 * Desc = Section 설명
 * AttachedVideoUrl = 설문에 포함된 동영상 URL
 * AttachedImageUrl = 설문에 포함된 이미지 URL
 */
data class Section(val objectId: String, val title: String?, val desc: String?,
                   val sectionLayout: JSONArray,
                   val nextSectionId: String?,
                   val attachedVideoUrl: String?,
                   val attachedImageUrl: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readJsonArray(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectId)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeJsonArray(sectionLayout)
        parcel.writeString(nextSectionId)
        parcel.writeString(attachedVideoUrl)
        parcel.writeString(attachedImageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Section> {
        override fun createFromParcel(parcel: Parcel): Section = Section(parcel)

        override fun newArray(size: Int): Array<Section?> = arrayOfNulls(size)
    }
}

/**
 * Unlike readJsonObject, this never returns null: it parses the string directly, and text that is
 * not a JSON array makes the JSONArray constructor throw JSONException.
 */
fun Parcel.readJsonArray(): JSONArray {
    return JSONArray(readString())
}

fun Parcel.writeJsonArray(json: JSONArray?) {
    writeString(json?.toString())
}
