package com.callalin.core_ktx.core.utils

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * The platform SDK's JSON through Gson. A Function0 field read back from JSON becomes a lambda
 * that does nothing (Function0InstanceCreator). Parse errors reach the caller.
 */
object NXPJsonUtil {
    private val gson: Gson = builder().create()
    val serializeNullsGson: Gson = builder().serializeNulls().create()

    /**
     * Responses that are Throwables (NXPResponseBase) map their own fields only, not Throwable's.
     */
    private fun builder() = GsonBuilder().registerTypeAdapter(Function0::class.java, Function0InstanceCreator())
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes) = f.declaringClass == Throwable::class.java
            override fun shouldSkipClass(clazz: Class<*>) = false
        })

    fun toJsonString(obj: Any?): String? = gson.toJson(obj)

    fun toPrettyPrintingJsonString(obj: Any?): String = builder().setPrettyPrinting().create().toJson(obj)

    /**
     * Null or empty text gives null.
     */
    fun <T> fromObject(json: String?, classOfT: Class<T>): T? =
        if (json.isNullOrEmpty()) null else gson.fromJson(json, classOfT)

    fun fromObject(json: String?, type: Type): Any? =
        if (json.isNullOrEmpty()) null else gson.fromJson<Any>(json, type)

    inline fun <reified T> fromObject(json: String?): T? = fromObject(json, object : TypeToken<T>() {}.type) as T?

    /**
     * True for a JSON object or array.
     */
    fun isJsonString(text: String?): Boolean =
        try {
            JsonParser.parseString(text ?: "").let { it.isJsonObject || it.isJsonArray }
        } catch (e: Exception) {
            false
        }
}
