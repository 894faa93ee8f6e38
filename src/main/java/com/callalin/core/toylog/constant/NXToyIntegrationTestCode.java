package com.callalin.core.toylog.constant;

/**
 * Codes that the legacy ToyLog.it writes for integration tests to find.
 */
public enum NXToyIntegrationTestCode {
    UseNGSM
}
