/*
 * Keeps string, long and boolean settings in one private preferences file, looked up again on
 * every call. The put overloads write with apply(). The get overloads read, and on a missing key
 * they store the supplied default before returning it. getProperty wraps the same calls as a
 * property delegate, choosing the overload from the declared type.
 */
package io.lorralor.android.apptest.utility

import android.content.Context
import android.content.SharedPreferences

import io.lorralor.android.apptest.MTKApplicationTracker

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * All reads and writes go through the "lorralor" preferences file, reached via the tracker's top
 * activity. While no activity is tracked, writes are dropped and reads return the supplied
 * default.
 */
object SharedPreferenceManager {

    fun put(key: String, value: String) {
        val pref = preferences
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // following get in this process already sees the value.
        pref?.let { it.edit()?.putString(key, value)?.apply() }
    }

    fun put(key: String, value: Long) {
        val pref = preferences
        pref?.let { it.edit()?.putLong(key, value)?.apply() }
    }

    fun put(key: String, value: Boolean) {
        val pref = preferences
        pref?.let { it.edit()?.putBoolean(key, value)?.apply() }
    }

    operator fun get(k: String, v: String): String {
        val pref = preferences
        return if (pref != null) {

            // A missing key is persisted with the default, so the first default wins: on an empty
            // file get("k", 5L) stores and returns 5, and a later get("k", 9L) returns 5.
            if (pref.contains(k)) {
                // getString is a platform type that may be null; the elvis falls back to v.
                pref.getString(k, v) ?: v
            } else {
                put(k, v)
                v
            }
        } else v
    }

    operator fun get(k: String, v: Long): Long {
        val pref = preferences
        return if (pref != null) {

            if (pref.contains(k)) {
                // If the key holds a value of another type, getLong throws ClassCastException
                // rather than returning v.
                pref.getLong(k, v)
            } else {
                put(k, v)
                v
            }
        } else v
    }

    operator fun get(k: String, v: Boolean): Boolean {
        val pref = preferences
        return if (pref != null) {

            if (pref.contains(k)) {
                pref.getBoolean(k, v)
            } else {
                put(k, v)
                v
            }
        } else v
    }

    /**
     * The getter runs on each access, so whether a read or write reaches the file depends on the
     * tracked activity at that moment.
     */
    private val preferences: SharedPreferences?
        get() = context?.getSharedPreferences("lorralor", Context.MODE_PRIVATE)

    private val context: Context?
        get() {
            val topActivity = MTKApplicationTracker.topActivity
            return topActivity?.applicationContext
        }

    /**
     * The function is inline with reified T, so T::class is known at the call site; for example,
     * `var on by getProperty("on", false)` takes the Boolean branch.
     */
    inline fun <reified T> getProperty(key: String, defaultValue: T) = object : ReadWriteProperty<Any, T> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T {
            return when (T::class) {
                String::class -> get(key, defaultValue as String) as T
                Long::class -> get(key, defaultValue as Long) as T
                Boolean::class -> get(key, defaultValue as Boolean) as T
                else -> defaultValue
            }
        }

        override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
            when (T::class) {
                String::class -> put(key, value as String)
                Long::class -> put(key, value as Long)
                // With no else branch, values of other types are dropped without error.
                Boolean::class -> put(key, value as Boolean)
            }
        }

    }
}
