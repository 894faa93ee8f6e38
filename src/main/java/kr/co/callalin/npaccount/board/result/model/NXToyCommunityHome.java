package kr.co.callalin.npaccount.board.result.model;

/**
 * The community's home page: its address and its title.
 */
public class NXToyCommunityHome {
    public String url;
    public String title;
}
