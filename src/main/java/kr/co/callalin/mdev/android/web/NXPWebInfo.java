package kr.co.callalin.mdev.android.web;

import java.util.Map;

/**
 * What a platform web screen shows: the page, its title and whether a title bar is shown, the
 * headers sent with the page, and whether it is an event page.
 */
public class NXPWebInfo {
    private String url;
    private String title;
    private boolean titleBar;
    private Map<String, String> headers;
    private boolean eventWeb;

    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleBar() {
        return titleBar;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }
}
