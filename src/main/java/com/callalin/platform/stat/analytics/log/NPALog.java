package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPACallbackManager;

/**
 * One log for the analytics server: its type and body (JSON text or a map), and the callback that
 * hears whether it was taken. Subclasses are its kinds; message codes of NPAMsgHandlerThread
 * carry them.
 */
public class NPALog {
    private final String type;
    private final Object body;
    private NPACallbackManager.Callback callback;

    public NPALog() {
        this(null, null);
    }

    public NPALog(String type, Object body) {
        this.type = type;
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public Object getBody() {
        return body;
    }

    public NPACallbackManager.Callback getCallback() {
        return callback;
    }

    public void setCallback(NPACallbackManager.Callback callback) {
        this.callback = callback;
    }
}
