package com.callalin.core.requestpostman.constants;

/**
 * The ways a member signs in (the session's type). LoginTypeNotLogined (0) is nobody signed in.
 */
public enum NXToyLoginType {
    LoginTypeNotLogined(0),
    LoginTypeGuest(1),
    LoginTypeNXCom(2),
    LoginTypeGoogle(3),
    LoginTypeFaceBook(4),
    LoginTypeNaver(5),
    LoginTypeApple(6),
    LoginTypeKakao(7),
    LoginTypeLine(8),
    LoginTypeTwitter(9),
    LoginTypeVKontakte(10),
    LoginTypeGameCenter(11),
    LoginTypePlayPark(12),
    LoginTypeMapleId(13),
    LoginTypeNXOneId(14),
    LoginTypeNaverChannel(15),
    LoginTypeEmail(16),
    LoginTypeNXJapan(17),
    LoginTypeNXNet(18),
    LoginTypeNXArena(19),
    LoginTypePlayNow(20),
    LoginTypeNexonPlay(21);

    private final int value;

    NXToyLoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A login type that names a way to sign in (not LoginTypeNotLogined, not an unknown value).
     */
    public static boolean isValidLoginType(int loginType) {
        for (NXToyLoginType type : values()) {
            if (type.value == loginType) {
                return type != LoginTypeNotLogined;
            }
        }
        return false;
    }

    /**
     * A member's own account (any valid login type but the guest's).
     */
    public static boolean isMainProviderType(int loginType) {
        return isValidLoginType(loginType) && loginType != LoginTypeGuest.value;
    }
}
