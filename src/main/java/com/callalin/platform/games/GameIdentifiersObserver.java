package com.callalin.platform.games;

/**
 * Hears each change of the game's identifiers (Games).
 */
public interface GameIdentifiersObserver {
    void onChange(GameIdentifiers gameIdentifiers);
}
