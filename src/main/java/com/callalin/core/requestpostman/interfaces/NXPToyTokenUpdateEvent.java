package com.callalin.core.requestpostman.interfaces;

/**
 * Told when the request layer gets a new npToken for a member (onUpdateToken) or the server no
 * longer accepts one (onDeleteToken).
 */
public interface NXPToyTokenUpdateEvent {
    void onUpdateToken(String guid, String npToken);

    void onDeleteToken(String guid, String npToken);
}
