package signinproviders;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the sign-in SDKs of the providers whose libraries are not here (Google, Facebook,
 * Naver, Apple, Kakao, LINE, Twitter, VK, ...) and for the sign-in page of the platform's own
 * accounts: each provider has one account on this device, made the first time the provider is
 * asked and kept in the auth plug-ins' preferences ("NPSNSPref", which the platform's reset
 * wipes). A sign-in hands over that account's id, secret token and e-mail without asking the
 * player anything.
 */
public final class SignInProviders {
    public static final class Account {
        public final String id;
        public final char[] token;
        public final String email;

        Account(String id, String token, String email) {
            this.id = id;
            this.token = token.toCharArray();
            this.email = email;
        }
    }

    private SignInProviders() {
    }

    public static Account signIn(Context context, int loginType) {
        SharedPreferences preferences = context.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
        String id = preferences.getString(loginType + ".id", null);
        if (id == null) {
            id = "provider" + loginType + "-" + UUID.randomUUID();
            preferences.edit().putString(loginType + ".id", id).putString(loginType + ".token", UUID.randomUUID().toString()).apply();
        }
        return new Account(id, preferences.getString(loginType + ".token", ""), id + "@provider" + loginType + ".example");
    }
}
