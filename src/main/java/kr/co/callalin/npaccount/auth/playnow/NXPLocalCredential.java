/*
 * Holds three credential strings in public fields and stores them in an encrypted preferences file
 * named by PREF_NAME, with one key per field. generate builds an instance and lets the caller fill
 * it, saveLocalCredential writes the fields, load reads them back and deleteLocalCredential clears
 * the file. Every instance opens the same file, so one instance can read or delete what another
 * saved.
 */
package kr.co.callalin.npaccount.auth.playnow;

import android.content.Context;

import androidx.core.util.Consumer;

import com.callalin.core.preference.NPTEncryptedSharedPreferences;

public class NXPLocalCredential {
    private static final String PREF_NAME = "encryptedLocalCredentialPref";

    public String serviceID;
    public String identifier;
    public String playNowUserID;

    private final NPTEncryptedSharedPreferences encryptedSharedPreferences;

    public NXPLocalCredential(final Context context) {
        encryptedSharedPreferences = new NPTEncryptedSharedPreferences(context, PREF_NAME);
    }

    /**
     * The configuration runs before the method returns, but nothing is stored; saveLocalCredential
     * must be called to keep the values.
     */
    public static NXPLocalCredential generate(final Context context, final Consumer<NXPLocalCredential> configuration) {
        NXPLocalCredential credential = new NXPLocalCredential(context);
        configuration.accept(credential);
        return credential;
    }

    /**
     * Returns null when no identifier is stored, so callers must check the result itself. A stored
     * identifier with a missing serviceID or playNowUserID still gives an instance whose other
     * fields are null.
     */
    public static NXPLocalCredential load(final Context context) {
        NXPLocalCredential credential = new NXPLocalCredential(context);
        credential.serviceID = credential.getValue("serviceID");
        credential.identifier = credential.getValue("identifier");
        credential.playNowUserID = credential.getValue("playNowUserID");

        if (credential.identifier == null) {
            return null;
        }

        return credential;
    }

    public void saveLocalCredential() {
        // Each key is written by its own edit and apply, so the three values are stored as
        // separate edits.
        setValue("serviceID", this.serviceID);
        setValue("identifier", this.identifier);
        setValue("playNowUserID", this.playNowUserID);
    }

    public void deleteLocalCredential() {
        // Clears the whole preference file in one edit, not key by key.
        encryptedSharedPreferences.edit().clear().apply();
    }

    private String getValue(final String key) {
        return encryptedSharedPreferences.getString(key, null);
    }

    private void setValue(final String key, final String value) {
        encryptedSharedPreferences.edit().putString(key, value).apply();
    }
}
