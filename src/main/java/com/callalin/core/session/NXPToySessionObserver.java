package com.callalin.core.session;

/**
 * Told by NXToySessionManager when the signed-in member changes (onChange, with the new valid
 * session, or null once signed out) and when the member's session is updated (onUpdate).
 */
public interface NXPToySessionObserver {
    void onChange(NXToySession session);

    void onUpdate(NXToySession session);
}
