/*
 * Builds Error values whose domain is always NimbleMTXError and whose numeric code comes from the
 * Code enum.
 */
package com.ea.nimble.mtx;

import com.ea.nimble.Error;

/** An MTX error, in the NimbleMTXError domain. */
public class NimbleMTXError extends Error {
    private static final long serialVersionUID = 1L;
    public static final String ERROR_DOMAIN = "NimbleMTXError";

    public enum Code {
        UNRECOGNIZED_TRANSACTION_ID(40001);

        private final int m_value;

        Code(int value) {
            m_value = value;
        }

        public int intValue() {
            return m_value;
        }
    }

    /**
     * The enum constant's intValue, such as 40001, is what Error receives as the code.
     */
    public NimbleMTXError(Code code, String message) {
        super(ERROR_DOMAIN, code.intValue(), message);
    }
}
