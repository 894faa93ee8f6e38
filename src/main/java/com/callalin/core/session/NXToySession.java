package com.callalin.core.session;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * The signed-in member: userId (the guid, also the npsn), npToken, login type, npaCode and the
 * member's accounts, and the terms agreed at sign-in. A new session is empty: nobody signed in.
 */
public class NXToySession {
    private String userId;
    private String nptoken;
    private int type;
    private String npaCode;
    private String umKey;
    private long nexonSn;
    private String emailId;
    private NJUserInfo njUserInfo;
    private ArenaUserInfo arenaUserInfo;
    private List<NXToyTerm> loginTermsList;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNptoken() { return nptoken; }
    public void setNptoken(String nptoken) { this.nptoken = nptoken; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getNpaCode() { return npaCode; }
    public void setNpaCode(String npaCode) { this.npaCode = npaCode; }
    public String getUmKey() { return umKey; }
    public void setUmKey(String umKey) { this.umKey = umKey; }
    public long getNexonSn() { return nexonSn; }
    public void setNexonSn(long nexonSn) { this.nexonSn = nexonSn; }
    public String getEmailId() { return emailId; }
    public void setEmailId(String emailId) { this.emailId = emailId; }
    public NJUserInfo getNjUserInfo() { return njUserInfo; }
    public void setNjUserInfo(NJUserInfo njUserInfo) { this.njUserInfo = njUserInfo; }
    public ArenaUserInfo getArenaUserInfo() { return arenaUserInfo; }
    public void setArenaUserInfo(ArenaUserInfo arenaUserInfo) { this.arenaUserInfo = arenaUserInfo; }
    public List<NXToyTerm> getLoginTermsList() { return loginTermsList; }
    public void setLoginTermsList(List<NXToyTerm> loginTermsList) { this.loginTermsList = loginTermsList; }

    /** The member's Japanese platform account. */
    public static class NJUserInfo {
        public long memberSN;
    }

    /** The member's Arena account. */
    public static class ArenaUserInfo {
        public long globalUserNo;
    }
}
