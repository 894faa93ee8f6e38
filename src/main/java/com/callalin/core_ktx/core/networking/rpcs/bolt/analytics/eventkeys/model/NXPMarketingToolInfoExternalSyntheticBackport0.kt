package com.callalin.core_ktx.core.networking.rpcs.bolt.analytics.eventkeys.model

/* synthetic */ class `NXPMarketingToolInfo$$ExternalSyntheticBackport0` {
}
