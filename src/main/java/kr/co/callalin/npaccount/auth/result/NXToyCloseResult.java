package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/** A platform screen was closed. */
public class NXToyCloseResult extends NXToyResult {
}
