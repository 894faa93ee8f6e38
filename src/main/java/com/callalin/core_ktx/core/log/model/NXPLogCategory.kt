/*
 * Log categories: each log line is marked with its category's name.
 */
package com.callalin.core_ktx.core.log.model

interface NXPLogCategory

enum class DefaultCategory : NXPLogCategory { COMMON }

enum class Authentication : NXPLogCategory { AUTHENTICATION, SHOW_ACCOUNT_MENU }

enum class Localization : NXPLogCategory { COUNTRY }

enum class Operate : NXPLogCategory { BASE_PLATE }

enum class Push : NXPLogCategory { PUSH, ACTIVITY_DETECTION_PUSH }

enum class Store : NXPLogCategory { BILLING, DELIVERY, RESTORE, VENDOR }
