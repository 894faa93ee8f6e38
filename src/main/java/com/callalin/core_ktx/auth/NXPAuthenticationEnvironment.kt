package com.callalin.core_ktx.auth

/**
 * Where the service's members sign in: third-party providers (TPA), the Korean or Japanese PC
 * accounts (KRPC, JPPC), Arena or Gamania.
 */
enum class NXPAuthenticationEnvironment {
    TPA, KRPC, JPPC, ARENA, GAMANIA
}
