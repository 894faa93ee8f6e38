/*
 * Defines logout error codes, each paired with either a string resource or a literal message.
 * getMessage returns the literal text, or else looks up the resource through the reader passed in.
 */
package kr.co.callalin.npaccount.auth.error;

import com.callalin.core_ktx.localization.NXPStringResourceReader;
import com.callalin.npaccount.R;

public enum LogoutError {
    SIGN_OUT_USER_CANCELED(10100, R.string.npres_logout_cancel_message);

    public final int code;
    private final int messageResourceId;
    private final String message;

    LogoutError(int code, int messageResourceId) {
        this.code = code;
        this.messageResourceId = messageResourceId;
        this.message = "";
    }

    LogoutError(int code, String message) {
        this.code = code;
        this.messageResourceId = -1;
        this.message = message;
    }

    public String getMessage(NXPStringResourceReader resourceReader) {
        // -1 marks constants built with a literal message. Resource-backed constants keep an empty
        // message and get their text from the reader, which is only used on that path.
        if (messageResourceId == -1) {
            return message;
        }

        return resourceReader.getString(messageResourceId);
    }
}
