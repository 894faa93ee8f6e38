package com.callalin.platform.stat.analytics;

/**
 * The signed-in member as every log carries it.
 */
public class NPAUserInfo {
    public Long npsn;
    public String guid;
    public String umk;
    public Long nexonSn;
    public String nexonSnType;
    public String tpaType;
    public String accountNo;
    public String sessionId;
}
