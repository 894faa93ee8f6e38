package com.callalin.core.requestpostman.result;

/**
 * A new npToken for the member (NXToyCreateNPTokenRequest).
 */
public class NXToyCreateTokenResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
