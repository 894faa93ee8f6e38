package com.callalin.core_ktx.core.extensions

import com.callalin.core.util.NXStringUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * The object's JSON text as Base64 of its UTF-8 bytes, on one line.
 */
fun JSONObject.base64EncodeStr(): String = NXStringUtil.base64EncodeStr(toString())

/**
 * The array's JSON text as Base64 of its UTF-8 bytes, on one line.
 */
fun JSONArray.base64EncodeStr(): String = NXStringUtil.base64EncodeStr(toString())
