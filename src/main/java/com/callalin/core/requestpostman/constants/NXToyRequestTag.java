package com.callalin.core.requestpostman.constants;

/**
 * Which call a result answers (NXToyResult.requestTag).
 */
public enum NXToyRequestTag {
    Login(100),
    LoginWithGuest(101),
    LoginWithNX(102),
    LoginWithGoogleSignIn(103),
    LoginWithFB(104),
    LoginWithNaver(105),
    LoginWithApple(106),
    LoginWithKakao(107),
    LoginWithLine(108),
    LoginWithTwitter(109),
    LoginWithVKontakte(110),
    LoginWithGameCenter(111),
    LoginWithPlayPark(112),
    LoginWithMapleId(113),
    LoginWithNXOneId(114),
    LoginWithNaverChannel(115),
    LoginWithEmail(116),
    LoginWithNXJapan(117),
    LoginWithNXNet(118),
    LoginWithNXArena(119),
    AgreeTerms(200),
    SaveTermsOfAgree(201),
    GetPolicyList(202),
    UnregisterNexonMembership(203),
    ShowCustomWeb(300),
    CloseCustomWeb(301),
    GoCustomWebUrl(302),
    ShowCommunity(303),
    ShowPromotion(400),
    PromotionPid(401),
    PromotionMeta(402),
    IncrBannerClickCount(403);

    private final int value;

    NXToyRequestTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The LoginWith tag of a login type (its value is Login's plus the login type's value); Login
     * for a type without one of its own.
     */
    public static int getCodeFromLoginType(int loginType) {
        for (NXToyRequestTag tag : values()) {
            if (tag.value == Login.value + loginType && tag.compareTo(LoginWithNXArena) <= 0) {
                return tag.value;
            }
        }
        return Login.value;
    }
}
