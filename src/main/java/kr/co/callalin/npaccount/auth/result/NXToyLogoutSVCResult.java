package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The member signed out of the service: its npToken no longer counts.
 */
public class NXToyLogoutSVCResult extends NXToyResult {
}
