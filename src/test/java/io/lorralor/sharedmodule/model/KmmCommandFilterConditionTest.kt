/*
 * Checks how a command's filter condition compares a log value with the server-given value for
 * each valueType and operator. The cases include inclusive range ends, equality at the boundary,
 * string case, missing keys and a log of another type. matches() decodes a one-condition command
 * with KmmNetworkManager.json and counts it as matching when getValidJob returns a job for a log
 * of type log.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.manager.KmmNetworkManager
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The filter operators on each value type, at their edges, as a command from the server holds them.
 */
class KmmCommandFilterConditionTest {
    /**
     * The condition key is always v, so data without v tests the missing-key case.
     */
    private fun matches(operator: String, valueType: String, value: String, data: String): Boolean {
        val command = KmmNetworkManager.json.decodeFromString<KmmCommand>(
            """{"commandID":"c","filter":{"type":"log","conditions":[{"operator":"$operator","valueType":"$valueType","key":"v","value":"$value"}]},
               "action":{"type":"survey","option":{"offset":0,"duration":0,"surveyPackID":"p"}}}""")
        return command.getValidJob(KmmNXLogModel("log", data)) != null
    }

    @Test
    fun int64() {
        // range takes "low,high" and includes both ends: 10 and 20 match, 21 does not.
        assertEquals(true, matches("range", "int64", "10,20", """{"v":10}"""))
        assertEquals(true, matches("range", "int64", "10,20", """{"v":20}"""))
        assertEquals(false, matches("range", "int64", "10,20", """{"v":21}"""))
        assertEquals(false, matches("greater", "int64", "5", """{"v":5}"""))
        assertEquals(true, matches("greaterEqual", "int64", "5", """{"v":5}"""))
        // For int64, a quoted "4.9" is still read as a number and counts as less than 5.
        assertEquals(true, matches("less", "int64", "5", """{"v":"4.9"}"""))
        // With no v key, equal gives no match rather than an error.
        assertEquals(false, matches("equal", "int64", "5", """{"x":5}"""))
    }

    @Test
    fun double() {
        assertEquals(true, matches("lessEqual", "double", "1.5", """{"v":1.5}"""))
        // Strict less fails at equality, where lessEqual above holds.
        assertEquals(false, matches("less", "double", "1.5", """{"v":1.5}"""))
        assertEquals(true, matches("notEqual", "double", "1.5", """{"v":1.25}"""))
    }

    @Test
    fun string() {
        assertEquals(true, matches("equal", "string", "gold", """{"v":"gold"}"""))
        // String comparison is case-sensitive.
        assertEquals(false, matches("equal", "string", "gold", """{"v":"Gold"}"""))
        // A missing key is not equal to gold, so notEqual holds.
        assertEquals(true, matches("notEqual", "string", "gold", """{}"""))
    }

    @Test
    fun timestamp() {
        assertEquals(true, matches("equal", "timestamp", "1700000000000", """{"v":1700000000000}"""))
        // A quoted timestamp equals the numeric value, so notEqual is false.
        assertEquals(false, matches("notEqual", "timestamp", "1700000000000", """{"v":"1700000000000"}"""))
        assertEquals(true, matches("greater", "timestamp", "1700000000000", """{"v":1700000000001}"""))
    }

    @Test
    fun anotherLogOrEmptyConditions() {
        // A command keyed on the log type "log" yields no job for a log of type "other", even with
        // no conditions.
        assertEquals(false, KmmNetworkManager.json.decodeFromString<KmmCommand>(
            """{"commandID":"c","filter":{"type":"log","conditions":[]},"action":{"type":"survey","option":{"offset":0,"duration":0,"surveyPackID":"p"}}}""")
            .getValidJob(KmmNXLogModel("other", "{}")) != null)
    }
}
