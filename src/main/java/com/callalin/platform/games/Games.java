package com.callalin.platform.games;

/**
 * The game's identifiers as the game last set them (null until it does).
 */
public final class Games implements GameIdentifiers {
    private static final Games instance = new Games();

    private volatile String nxcmdServerID;
    private volatile String characterID;
    private volatile String worldID;
    private volatile String channelID;
    private volatile String gameServerCode;

    private Games() {
    }

    public static Games getInstance() {
        return instance;
    }

    @Override
    public String getNXCMDServerID() {
        return nxcmdServerID;
    }

    public void setNXCMDServerID(String nxcmdServerID) {
        this.nxcmdServerID = nxcmdServerID;
    }

    @Override
    public String getCharacterID() {
        return characterID;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
    }

    @Override
    public String getWorldID() {
        return worldID;
    }

    public void setWorldID(String worldID) {
        this.worldID = worldID;
    }

    @Override
    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    @Override
    public String getGameServerCode() {
        return gameServerCode;
    }

    public void setGameServerCode(String gameServerCode) {
        this.gameServerCode = gameServerCode;
    }
}
