package com.callalin.platform.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * The platform's alert: a title, a message and up to two buttons; a button's click goes to its
 * listener (none: the button only closes the alert) and closes the alert.
 */
public class NUIAlertDialog extends AlertDialog {
    public NUIAlertDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        putButton(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        putButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButtonText(String text) {
        setPositiveButton(text, null);
    }

    private void putButton(int which, String text, View.OnClickListener listener) {
        setButton(which, text, (dialog, button) -> {
            if (listener != null) {
                listener.onClick(getButton(button));
            }
        });
    }
}
