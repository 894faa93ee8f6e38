package com.callalin.core.requestpostman.constants;

/**
 * How a Bolt request's body and its answer are encrypted (NXCrypto): with the common key or with
 * the member's own (npsn) key.
 */
public enum NXToyCryptoType {
    COMMON,
    NPSN
}
