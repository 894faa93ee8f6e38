/*
 * An Exception that carries a domain and a numeric code beside its message; the Code constructor
 * fills in the Nimble domain and the code's number.
 */
package com.ea.nimble;

/**
 * A Nimble error: a domain, a numeric code and a message, with an optional cause.
 */
public class Error extends Exception {
    private static final long serialVersionUID = 1L;
    public static final String ERROR_DOMAIN = "NimbleError";

    /**
     * Each constant holds the number that getCode() reports.
     */
    public enum Code {
        MISSING_CALLBACK(1001);

        private final int m_value;

        Code(int value) {
            m_value = value;
        }

        public int intValue() {
            return m_value;
        }
    }

    private final String m_domain;
    private final int m_code;

    public Error(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        m_domain = domain;
        m_code = code;
    }

    public Error(String domain, int code, String message) {
        this(domain, code, message, null);
    }

    /**
     * Example: new Error(Code.MISSING_CALLBACK, "x") has domain NimbleError, code 1001 and no
     * cause.
     */
    public Error(Code code, String message) {
        this(ERROR_DOMAIN, code.intValue(), message, null);
    }

    public int getCode() {
        return m_code;
    }

    @Override
    public String toString() {
        // For that example this gives "NimbleError(1001): x".
        return m_domain + "(" + m_code + "): " + getMessage();
    }
}
