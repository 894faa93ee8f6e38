/*
 * Codes that ToyLog.it writes for integration tests to find.
 */
package com.callalin.core_ktx.core.log.constant

enum class NXPIntegrationTestCode { ShowBasePlate, ChangeAccount }
