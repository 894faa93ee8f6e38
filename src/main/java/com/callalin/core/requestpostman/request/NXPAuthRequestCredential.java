package com.callalin.core.requestpostman.request;

/**
 * Who a request is made for: the member's guid and npToken. The guid is the member's number (npsn),
 * which also keys the Bolt encryption.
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

    /**
     * The guid as a number; 0 without a guid (nobody signed in) or for one that is not a number.
     */
    public long getNpsn() {
        try {
            return guid == null || guid.isEmpty() ? 0L : Long.parseLong(guid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
