/*
 * The store that NXPEncryptedSharedPreferences falls back on when the Android keystore can't be
 * used: the plain preferences file of the same name, with each value (and its type) encrypted with
 * AES-GCM under a key derived from the app's package name and the device's Android ID. Keys stay
 * readable, so contains, remove and the change listeners work on the file as it is.
 */
package com.callalin.core_ktx.core.utils.preference

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.util.Base64
import org.json.JSONArray
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

class SecureSharedPreference(context: Context, fileName: String) : SharedPreferences {
    private val preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)

    private val key = SecretKeySpec(
        MessageDigest.getInstance("SHA-256").digest(
            (context.packageName + (Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""))
                .toByteArray()
        ),
        "AES"
    )

    private fun cipher(mode: Int, iv: ByteArray) =
        Cipher.getInstance("AES/GCM/NoPadding").apply { init(mode, key, GCMParameterSpec(128, iv)) }

    /**
     * The first character of the plain text names the type: s, i, l, f, b, or S for a string set.
     */
    private fun encrypt(plain: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(iv + cipher(Cipher.ENCRYPT_MODE, iv).doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * A value that can't be decrypted (written by something else, or under another key) reads as
     * absent.
     */
    private fun read(key: String): Any? {
        val stored = preferences.getString(key, null) ?: return null
        val plain = try {
            val bytes = Base64.decode(stored, Base64.NO_WRAP)
            String(cipher(Cipher.DECRYPT_MODE, bytes.copyOf(12)).doFinal(bytes, 12, bytes.size - 12))
        } catch (e: Exception) {
            return null
        }
        val value = plain.substring(1)
        return when (plain[0]) {
            's' -> value
            'i' -> value.toInt()
            'l' -> value.toLong()
            'f' -> value.toFloat()
            'b' -> value.toBoolean()
            else -> JSONArray(value).let { array -> (0 until array.length()).mapTo(HashSet()) { array.getString(it) } }
        }
    }

    override fun getAll(): MutableMap<String, *> =
        preferences.all.keys.associateWith { read(it) }.filterValues { it != null }.toMutableMap()

    override fun getString(key: String, defValue: String?): String? = read(key) as? String ?: defValue

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        (read(key) as? Set<String>)?.toMutableSet() ?: defValues

    override fun getInt(key: String, defValue: Int): Int = read(key) as? Int ?: defValue

    override fun getLong(key: String, defValue: Long): Long = read(key) as? Long ?: defValue

    override fun getFloat(key: String, defValue: Float): Float = read(key) as? Float ?: defValue

    override fun getBoolean(key: String, defValue: Boolean): Boolean = read(key) as? Boolean ?: defValue

    override fun contains(key: String): Boolean = preferences.contains(key)

    override fun edit(): SharedPreferences.Editor = object : SharedPreferences.Editor {
        private val editor = preferences.edit()

        private fun put(key: String, plain: String?): SharedPreferences.Editor {
            if (plain == null) editor.remove(key) else editor.putString(key, encrypt(plain))
            return this
        }

        override fun putString(key: String, value: String?) = put(key, value?.let { "s$it" })
        override fun putStringSet(key: String, values: MutableSet<String>?) = put(key, values?.let { "S" + JSONArray(it) })
        override fun putInt(key: String, value: Int) = put(key, "i$value")
        override fun putLong(key: String, value: Long) = put(key, "l$value")
        override fun putFloat(key: String, value: Float) = put(key, "f$value")
        override fun putBoolean(key: String, value: Boolean) = put(key, "b$value")

        override fun remove(key: String): SharedPreferences.Editor {
            editor.remove(key)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun commit(): Boolean = editor.commit()

        override fun apply() = editor.apply()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.registerOnSharedPreferenceChangeListener(listener)

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) =
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
}
