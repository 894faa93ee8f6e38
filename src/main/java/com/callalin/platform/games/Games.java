/*
 * Holds the game's five identifiers in one process-wide instance and tells registered observers
 * after each change. Every setter writes its volatile field and then calls changed. changed passes
 * this same instance to each observer on the setter's thread, so observers read the live values
 * rather than a copy.
 */
package com.callalin.platform.games;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's identifiers as the game last set them (null until it does); each change is told to
 * the observers.
 */
public final class Games implements GameIdentifiers {
    private static final Games instance = new Games();

    private volatile String nxcmdServerID;
    private volatile String characterID;
    private volatile String worldID;
    private volatile String channelID;
    private volatile String gameServerCode;
    private final CopyOnWriteArrayList<GameIdentifiersObserver> observers = new CopyOnWriteArrayList<>();

    private Games() {
    }

    public static Games getInstance() {
        return instance;
    }

    @Override
    public String getNXCMDServerID() {
        return nxcmdServerID;
    }

    /**
     * Each setter notifies on its own, so setting all five identifiers calls every observer five
     * times, and the first four calls see a mix of new and old values.
     */
    public void setNXCMDServerID(String nxcmdServerID) {
        this.nxcmdServerID = nxcmdServerID;
        changed();
    }

    @Override
    public String getCharacterID() {
        return characterID;
    }

    public void setCharacterID(String characterID) {
        this.characterID = characterID;
        changed();
    }

    @Override
    public String getWorldID() {
        return worldID;
    }

    public void setWorldID(String worldID) {
        this.worldID = worldID;
        changed();
    }

    @Override
    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
        changed();
    }

    @Override
    public String getGameServerCode() {
        return gameServerCode;
    }

    public void setGameServerCode(String gameServerCode) {
        this.gameServerCode = gameServerCode;
        changed();
    }

    /**
     * An observer already added is not added again.
     */
    public void addGameIdentifiersChangeObserver(GameIdentifiersObserver observer) {
        observers.addIfAbsent(observer);
    }

    private void changed() {
        // The copy-on-write list iterates over a snapshot, so an observer added during a
        // notification is first called on the next change.
        for (GameIdentifiersObserver observer : observers) {
            observer.onChange(this);
        }
    }
}
