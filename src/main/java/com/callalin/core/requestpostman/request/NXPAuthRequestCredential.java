package com.callalin.core.requestpostman.request;

/**
 * Who a request is made for: the member's guid and npToken.
 */
public class NXPAuthRequestCredential {
    private final String guid;
    private final String npToken;

    public NXPAuthRequestCredential(String guid, String npToken) {
        this.guid = guid;
        this.npToken = npToken;
    }

    public String getGuid() {
        return guid;
    }

    public String getNpToken() {
        return npToken;
    }
}
