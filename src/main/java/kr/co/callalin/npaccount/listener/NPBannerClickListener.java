package kr.co.callalin.npaccount.listener;

/** Hears a banner's click, with the banner's meta. */
public interface NPBannerClickListener {
    void onClickBanner(String meta);
}
