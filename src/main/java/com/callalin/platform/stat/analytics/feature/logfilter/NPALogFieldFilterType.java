package com.callalin.platform.stat.analytics.feature.logfilter;

/**
 * What happens to a common field before it is sent: left out, sent as its SHA-256, or masked.
 */
public enum NPALogFieldFilterType {
    NPALogFieldFilterTypeExclude,
    NPALogFieldFilterTypeHashing,
    NPALogFieldFilterTypeMasking
}
