/*
 * Holds one platform account: its uid, its login token (sid), a user name and the raw uid bound by
 * the channel. Setters for the first three are protected, so only code in this package or in
 * subclasses fills them, while any caller may set rawUid.
 */
package com.ea.games.gamesdk;

/**
 * 帐号信息类，包含帐号的基本信息
 */
public class AccountInfo {
    private String uid;
    private String userName;
    private String sid;
    private String rawUid;

    /**
     * 获取平台账号Id
     * @return 平台帐号Id
     */
    public String getUid() {
        return uid;
    }

    protected void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 获取平台帐号登录令牌
     * @return 平台帐号登录后获得的令牌
     */
    public String getSid() {
        return sid;
    }

    protected void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 获取用户名，该参数可能为空或者无意义
     * @return 用户名，该参数可能为空或者无意义
     */
    public String getUserName() {
        return userName;
    }

    protected void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取和渠道方绑定后的用户原始UID
     * @return 渠道方绑定用户原始UID
     */
    public String getRawUid() {
        return rawUid;
    }

    /**
     * 设置渠道方绑定用户原始UID
     * @param rawUid 渠道方绑定用户原始UID
     */
    public void setRawUid(String rawUid) {
        this.rawUid = rawUid;
    }
}
