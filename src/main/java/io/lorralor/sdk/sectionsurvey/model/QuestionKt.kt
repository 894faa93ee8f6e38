/*
 * Provides Parcel helpers for the survey models: JSON objects travel as their string form with
 * null kept, and booleans travel as 1 or 0.
 */
@file:JvmName("QuestionKt")

package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import org.json.JSONObject

internal fun Parcel.writeJsonObject(json: JSONObject?) = this.writeString(json?.toString())
internal fun Parcel.readJsonObject(): JSONObject? = this.readString()?.let { JSONObject(it) }

internal fun Parcel.writeCustomBoolean(condition: Boolean) = writeInt(if (condition) 1 else 0)
internal fun Parcel.readCustomBoolean() = readInt() == 1
