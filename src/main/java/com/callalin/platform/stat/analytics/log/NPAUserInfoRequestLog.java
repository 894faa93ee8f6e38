package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.NPAUserInfo;

/**
 * Sets the member that every log carries (null: none), or one extra field of every log's body.
 */
public class NPAUserInfoRequestLog extends NPARequestLog {
    private final NPAUserInfo userInfo;

    public NPAUserInfoRequestLog(NPAUserInfo userInfo) {
        super(null, null);
        this.userInfo = userInfo;
    }

    public NPAUserInfoRequestLog(String key, String value) {
        super(key, value);
        this.userInfo = null;
    }

    public NPAUserInfo getUserInfo() {
        return userInfo;
    }
}
