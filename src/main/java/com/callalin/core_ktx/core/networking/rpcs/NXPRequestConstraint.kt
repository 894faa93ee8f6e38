/*
 * Holds the HTTP header names, plus a few fixed header values, for the request layer.
 * combineHeaders uses the game-server names, guid, User-Agent and Content-Type, and
 * application/json is the default contentType of an NXPRequest.
 */
package com.callalin.core_ktx.core.networking.rpcs

object NXPRequestConstraint {
    //    Game Server
    const val GID_HEADER_FIELD_NAME = "gid"
    /**
     * In combineHeaders, gsid, gcid, world_id and channel_id carry the game identifiers' server,
     * character, world and channel IDs, each empty when unset.
     */
    const val GSID_HEADER_FIELD_NAME = "gsid"
    const val GCID_HEADER_FIELD_NAME = "gcid"
    const val WORLD_ID_HEADER_FIELD_NAME = "world_id"
    const val CHANNEL_ID_HEADER_FIELD_NAME = "channel_id"
    const val GAME_SERVER_CODE = "x-game-server-code"

    //    Toy Http Client
    const val USER_AGENT_FIELD_NAME = "User-Agent"

    /**
     * HTTP header names are case-insensitive, so the mixed casing here does not change how servers
     * match them.
     */
    const val CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type"
    const val AUTH_TOKEN_HEADER_FIELD_NAME = "auth-token"
    const val LOCALE_HEADER_FIELD_NAME = "locale"
    const val X_TOY_SERVICE_ID_HEADER_FIELD_NAME = "x-toy-service-id"

    //    Common Header Servers
    const val APP_ID_HEADER_FIELD_NAME = "appId"
    const val APP_VERSION_HEADER_FIELD_NAME = "app-ver"
    const val SDK_VERSION_HEADER_FIELD_NAME = "sdkVer"
    const val APP_VERSION_CODE_HEADER_FILED_NAME = "appVersionNumber"
    const val MARKET_TYPE_HEADER_FIELD_NAME = "mk"
    const val GAID_HEADER_FIELD_NAME = "gaid"
    const val IDFV_HEADER_FIELD_NAME = "idfv"
    const val SERVICE_ID_HEADER_FIELD_NAME = "svcID"
    /**
     * combineHeaders fills this from the session credential's guid, or an empty string when it has
     * none.
     */
    const val GUID_HEADER_FIELD_NAME = "guid"
    const val UUID_HEADER_FIELD_NAME = "uuid"

    const val NPSN_HEADER_FIELD_NAME = "npsn"
    const val NPPARAMS_HEADER_FIELD_NAME = "npparams"
    const val MODEL_HEADER_FIELD_NAME = "model"
    const val OS_TYPE_HEADER_FIELD_NAME = "os"
    const val MCC_HEADER_FIELD_NAME = "mcc"
    const val MNC_HEADER_FIELD_NAME = "mnc"
    const val CARRIER_NAME_HEADER_FIELD_NAME = "carrierName"
    const val DEVICE_COUNTRY_HEADER_FIELD_NAME = "deviceCountry"
    const val ACCEPT_COUNTRY_HEADER_FIELD_NAME = "acceptCountry"
    const val ACCEPT_LANGUAGE_HEADER_FIELD_NAME = "acceptLanguage"
    const val TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone"
    const val ANDROID_ADVERTISING_ID_HEADER_FIELD_NAME = "adid"

    const val INITIAL_COUNTRY_HEADER_FIELD_NAME = "initialCountry"

    const val NPTOKEN_HEADER_FIELD_NAME = "npToken"
    const val CLIENT_TYPE_HEADER_FIELD_NAME = "client-type"
    /**
     * This is a value, not a name; it goes with CLIENT_TYPE_HEADER_FIELD_NAME.
     */
    const val CLIENT_TYPE_HEADER_FIELD_VALUE = "toy-sdk"
    const val UUID2_HEADER_FIELD_NAME = "uuid2"
    const val APP_SET_ID_HEADER_FIELD_NAME = "appset-id"
    const val APP_SET_ID_SCOPE_HEADER_FIELD_NAME = "appset-scope"

    const val ACCEPT_HEADER_FIELD_NAME = "Accept"
    /**
     * This is the default contentType of NXPRequest, and so the usual Content-Type header value.
     */
    const val APPLICATION_JSON_HEADER_VALUE = "application/json"
    const val CHARSET_HEADER_FIELD_NAME = "charset"
    /**
     * This is a value paired with CHARSET_HEADER_FIELD_NAME.
     */
    const val CHARSET_HEADER_FIELD_VALUE = "utf-8"

    // GAID Encoding Key
    const val GAID_ENCODING_KEY = "YOUR_GAID_ENCODING_KEY"

    // Inface request headers
    const val X_INFACE_API_KEY = "x-inface-api-key"
    const val X_INFACE_AUTHORIZATION = "Authorization"
}
