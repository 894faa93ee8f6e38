/*
 * Implements SharedPreferences by delegating every call to a backing store chosen lazily on first
 * use. On API 23 and above, and only while no keystore failure has been recorded in
 * NXPCommonPreferenceController, it opens an EncryptedSharedPreferences file under an AES256
 * master key. After a failure it clears the file and tries once more. If that also fails, or the
 * API level is lower, it falls back to SecureSharedPreference for the same file name, and the
 * recorded flag makes later instances skip the encrypted path.
 */
package com.callalin.core_ktx.core.utils.preference

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.callalin.core_ktx.core.log.ToyLog

open class NXPEncryptedSharedPreferences(
    context: Context, fileName: String
) : SharedPreferences {
    /**
     * The choice is made once per instance, the first time any method below reads or edits, so
     * construction itself never touches the keystore.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        val installedSdkApiVersion: Int = NXPCommonPreferenceController.getInstalledSdkApiVersion()
        val didOccurredKeyStoreException: Boolean =
            NXPCommonPreferenceController.didOccurredKeyStoreException
        if (installedSdkApiVersion >= Build.VERSION_CODES.M && !didOccurredKeyStoreException) {

            var securePrefResult = runCatching {
                createEncryptedSharedPreference(
                    context,
                    fileName
                )
            }

            // Set exception which occurred to 'ex'.
            // If the exception is null, 'securePrefResult' is already a 'EncryptedSharedPreferences' at this line.
            // If not, Two operations will be executed.
            //   1)	Clear Application Preference -> Clear (previous) EncryptedSharedPreferences
            //   2)	Re-create EncryptedSharedPreferences -> Create EncryptedSharedPreferences after clear previous one
            val ex = securePrefResult.exceptionOrNull()
            if (ex != null) {
                securePrefResult = runCatching {
                    ToyLog.e("In NXPEncryptedSharedPreferences, exception: $ex")
                    // The plain file of the same name backs the encrypted store, and commit clears
                    // it synchronously, so the retry does not read back the old entries.
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear()
                        .commit()
                    createEncryptedSharedPreference(context, fileName)
                }
            }

            // Set exception which occurred to 'ex2'.
            // If the exception is null, 'securePrefResult' is already a 'EncryptedSharedPreferences' at this line.
            // If not(have exception), set 'DidOccurredKeyStoreException' to 'true' and use 'SecureSharedPreference'
            val ex2 = securePrefResult.exceptionOrNull()
            if (ex2 != null) {
                ToyLog.e("In NPTEncryptedSharedPreferences, secondary exception: $ex2")
                // Recording the failure in the shared controller lets every later instance that
                // reads the flag go straight to SecureSharedPreference instead of repeating both
                // failing attempts.
                NXPCommonPreferenceController.didOccurredKeyStoreException = true
                return@lazy SecureSharedPreference(context, fileName)
            }
            // No exception remains at this point, so getOrThrow only unwraps the encrypted store.
            securePrefResult.getOrThrow()
        } else {
            SecureSharedPreference(context, fileName)
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun createEncryptedSharedPreference(
        context: Context, fileName: String
    ): SharedPreferences {
        // MasterKeys.getOrCreate creates the AES256-GCM master key in the Android keystore on
        // first use and reuses it afterwards. Keys are encrypted with AES256-SIV, which is
        // deterministic so lookups by key still work, and values are encrypted with AES256-GCM.
        return EncryptedSharedPreferences.create(
            fileName,
            MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    override fun getAll(): MutableMap<String, *> {
        return sharedPreferences.all
    }

    override fun getString(key: String, defValue: String?): String? {
        return sharedPreferences.getString(key, defValue)
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? {
        return sharedPreferences.getStringSet(key, defValues)
    }

    override fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    override fun getLong(key: String, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return sharedPreferences.getFloat(key, defValue)
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    override fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * Returns the editor of the chosen store, so writes are encrypted exactly when reads are.
     */
    override fun edit(): SharedPreferences.Editor {
        return sharedPreferences.edit()
    }

    override fun toString(): String {
        return sharedPreferences.toString()
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
