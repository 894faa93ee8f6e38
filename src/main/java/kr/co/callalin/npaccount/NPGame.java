package kr.co.callalin.npaccount;

/**
 * The game's own facts that the platform SDK sends along: the player's character id (a restore
 * carries it).
 */
public final class NPGame {
    private static String characterID;

    private NPGame() {
    }

    public static void setCharacterID(String characterID) {
        NPGame.characterID = characterID;
    }

    public static String getCharacterID() {
        return characterID;
    }
}
