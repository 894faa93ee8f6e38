/*
 * Holds a survey question as a Parcelable. The Parcel constructor reads its eleven fields in the
 * same order that writeToParcel writes them, and it uses the QuestionKt helpers for the boolean
 * and JSON fields. Adding, removing or moving a field therefore needs the same change on both
 * sides. If the orders differ, every later field is read from the wrong position.
 */
package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * ObjectId = Question Id
 * questionType = Question 유형
 * text = Question 타이틀 (제목)
 * isRequired = 필수 여부
 * choices = Question 에 포함 된 점수 및 Choice 들
 * attachedVideoUrl = 설문에 포함된 동영상 URL
 * attachedImageUrl = 설문에 포함된 이미지 URL
 */
data class Question(val objectId: String, val questionType: String, val text: String, val rowText: String?,
                    val isRequired: Boolean, val rule: JSONObject?, val choices: ArrayList<Any>?,
                    val abTestingAssets: ArrayList<String>?,val sectionSequence: JSONObject?, val attachedVideoUrl: String?, val attachedImageUrl: String?) : Parcelable {

    /**
     * A null objectId, questionType or text comes back as the string "null". readArrayList(null)
     * uses no app class loader, so list elements must be types the framework can rebuild without
     * one.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readCustomBoolean(),
        parcel.readJsonObject(),
        parcel.readArrayList(null) as ArrayList<Any>?,
        parcel.readArrayList(null) as ArrayList<String>?,
        parcel.readJsonObject(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectId)
        parcel.writeString(questionType)
        parcel.writeString(text)
        parcel.writeString(rowText)
        // Written as 1 or 0 and read back as true only for 1.
        parcel.writeCustomBoolean(isRequired)
        // Carried as JSON text, and a null rule stays null.
        parcel.writeJsonObject(rule)
        parcel.writeList(choices as List<*>?)
        parcel.writeList(abTestingAssets as List<*>?)
        parcel.writeJsonObject(sectionSequence)
        parcel.writeString(attachedVideoUrl)
        parcel.writeString(attachedImageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Question> {
        override fun createFromParcel(parcel: Parcel): Question = Question(parcel)

        override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
    }
}
