/*
 * Holds the user's push opt-in settings: one ad policy, one night policy and a map of game
 * policies keyed by string. The object is built from JSON and turned back into JSON by toString.
 * The setters change an existing policy in place, or create one when it is absent.
 */
package com.callalin.platform.ui.push

import com.callalin.core_ktx.core.utils.NXPJsonUtil

data class NUIPushPolicies(
    var adPolicy: NUIPushPolicy? = null,
    var nightPolicy: NUIPushPolicy? = null,
    val gamePolicies: MutableMap<String, NUIPushPolicy> = mutableMapOf()
) {
    companion object {
        const val AD_PUSH_KEY = "1"
        const val NIGHT_PUSH_KEY = "2"

        @JvmStatic
        fun from(jsonString: String): NUIPushPolicies {
            // A parse result of null gives an empty policy set instead of null.
            return NXPJsonUtil.fromObject(jsonString, NUIPushPolicies::class.java) ?: NUIPushPolicies()
        }
    }

    fun setEnableAdPolicy(enable: Boolean) {
        // The let block returns Unit, not null, so the run branch only runs when adPolicy is null.
        // In that case it creates the policy under AD_PUSH_KEY.
        this.adPolicy?.let { it.enable = enable } ?: run { this.adPolicy = NUIPushPolicy(AD_PUSH_KEY, enable) }
    }

    fun setEnableNightPolicy(enable: Boolean) {
        this.nightPolicy?.let { it.enable = enable } ?: run { this.nightPolicy = NUIPushPolicy(NIGHT_PUSH_KEY, enable) }
    }

    fun setGamePolicyEnable(key: String, enabled: Boolean) {
        gamePolicies[key]?.run {
            this.enable = enabled
        } ?: run {
            // A new policy takes the same string as its own key, so the map key and the policy key
            // always match.
            gamePolicies[key] = NUIPushPolicy(key, enabled)
        }
    }

    fun getGamePolicy(key: String): NUIPushPolicy? {
        return gamePolicies[key]
    }

    fun getGamePolicyList(): List<NUIPushPolicy> {
        return when {
            gamePolicies.values.isEmpty() -> mutableListOf()
            else -> listOf(*gamePolicies.values.toTypedArray())
        }
    }

    internal fun putGamePolicy(policy: NUIPushPolicy?) {
        if (policy == null) {
            return
        }
        // A policy with the same key replaces the stored one.
        gamePolicies[policy.key] = policy
    }

    override fun toString(): String {
        return NXPJsonUtil.toJsonString(this) ?: "{}"
    }
}
