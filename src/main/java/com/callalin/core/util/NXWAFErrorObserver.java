package com.callalin.core.util;

/**
 * Told by NXToyRequestPostman when the platform's firewall blocked a request (TOYSERVER_WAF_IP_BLOCK).
 */
public interface NXWAFErrorObserver {
    void onWafError(int errorCode);
}
