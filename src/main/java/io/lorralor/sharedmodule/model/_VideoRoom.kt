/*
 * Holds optional _RoomInfo entries for US, EU and KR, and notNullKeys names the ones that are set.
 */
package io.lorralor.sharedmodule.model

import kotlinx.serialization.Serializable

@Serializable
data class _VideoRoom(
    val US: _RoomInfo? = null,
    val EU: _RoomInfo? = null,
    val KR: _RoomInfo? = null
) {
    /**
     * Keys come back in fixed US, EU, KR order; if all three are null, the list is empty.
     */
    fun notNullKeys(): List<String> {
        return mutableListOf<String>().apply{
            if(US != null) add("US")
            if(EU != null) add("EU")
            if(KR != null) add("KR")
        }.toList()
    }
}
