package io.lorralor.sdk.sectionsurvey.model

import android.os.Parcel
import org.json.JSONArray

/**
 * Reads back the string form that writeJsonArray stores.
 */
fun Parcel.readJsonArray(): JSONArray {
    return JSONArray(readString())
}

fun Parcel.writeJsonArray(json: JSONArray?) {
    writeString(json?.toString())
}
