package com.callalin.platform.games;

/**
 * Where the member plays in the game: the game server (its command server ID and code), the world,
 * the channel and the character. The platform's requests carry them in their headers.
 */
public interface GameIdentifiers {
    String getNXCMDServerID();

    String getCharacterID();

    String getWorldID();

    String getChannelID();

    String getGameServerCode();
}
