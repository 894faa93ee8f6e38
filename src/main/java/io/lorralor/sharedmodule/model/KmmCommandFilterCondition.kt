/*
 * Decides whether one field of a device JSON record meets a filter condition. isSatisfied reads
 * the field under key as text, and matchesByValueType picks a parse type from valueType.
 * compareWithOperator then parses both sides with parseValue and applies operator, handing RANGE
 * to isInRange. Parse errors and unsupported types surface as exceptions rather than as false.
 */
package io.lorralor.sharedmodule.model

import io.lorralor.sharedmodule.datetime.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * sdkCommand Filter 의 조건을 나타내는 모델이다
 *
 * @property operator 필터 연산자
 * @property value 조건값 (예: 100 또는 0,100)
 * @property key 디바이스로부터 받는 데이터에서 필터 적용 조건이 될 key
 * (예: enc_data.weight, enc_data.activity)
 * @property valueType key 의 필터 적용 조건이 될 값 타입 (예: INT64, STRING) */
@Serializable
data class KmmCommandFilterCondition(
    private val operator: KmmCommandFilterOperator,
    private val valueType: KmmCommandFilterValueType,
    private val key: String,
    private val value: String
) {
    private inline fun <reified T: Comparable<T>> isInRange(target: T): Boolean {
        // value holds "min,max"
        val range = value.split(",").map { parseValue<T>(it) }

        // Both bounds are inclusive: with value "0,100", targets 0 and 100 pass and 101 fails.
        return target >= range[0] && target <= range[1]
    }

    private inline fun <reified T: Comparable<T>> compareWithOperator(target: String): Boolean {
        return with(parseValue<T>(target)) {
            if (operator == KmmCommandFilterOperator.RANGE) return isInRange(this)

            val condition = parseValue<T>(value)
            when (operator) {
                KmmCommandFilterOperator.EQUAL -> condition == this
                KmmCommandFilterOperator.NOT_EQUAL -> condition != this
                // The stored condition sits on the left, so GREATER holds when the target exceeds
                // it: value "100" with target "150" gives 100 < 150, which is true.
                KmmCommandFilterOperator.GREATER -> condition < this
                KmmCommandFilterOperator.GREATER_EQUAL -> condition <= this
                KmmCommandFilterOperator.LESS -> condition > this
                KmmCommandFilterOperator.LESS_EQUAL -> condition >= this
                else -> false
            }
        }
    }

    private inline fun <reified T: Comparable<T>> parseValue(target: String): T = when (T::class) {
        String::class -> target as T
        Long::class -> parseLong(target) as T
        Double::class -> target.toDouble() as T
        // The text is read as epoch milliseconds, so timestamps compare as points in time.
        Instant::class -> Instant.fromEpochMilliseconds(parseLong(target)) as T
        else -> throw IllegalArgumentException("Not supported type")
    }

    /**
     * Decimal text is truncated toward zero: "12.7" becomes 12 and "-3.9" becomes -3.
     */
    private fun parseLong(target: String) = if (target.contains(".")) target.toDouble().toLong() else target.toLong()

    private fun matchesByValueType(target: String): Boolean = when (valueType) {
        KmmCommandFilterValueType.STRING -> compareWithOperator<String>(target)
        KmmCommandFilterValueType.INT64 -> compareWithOperator<Long>(target)
        KmmCommandFilterValueType.DOUBLE -> compareWithOperator<Double>(target)
        KmmCommandFilterValueType.TIMESTAMP -> compareWithOperator<Instant>(target)
    }

    fun isSatisfied(nxLogData: JsonObject): Boolean {
        // A missing key yields the text "null", which parses only under a STRING condition;
        // numeric types throw on it.
        val originValue = nxLogData[key]?.jsonPrimitive?.content.toString()
        return matchesByValueType(originValue)
    }
}
