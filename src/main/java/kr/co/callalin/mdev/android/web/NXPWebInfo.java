package kr.co.callalin.mdev.android.web;

import com.callalin.platform.ui.web.NUIWebSchemeAction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a platform web screen shows: the page, its title and whether a title bar is shown, the
 * headers sent with the page, whether it is an event page, whether the signed-in member's game
 * token goes with it (inSignSSO), and the actions of the app's schemes that the page may call.
 */
public class NXPWebInfo {
    private String url;
    private String title;
    private boolean titleBar;
    private Map<String, String> headers;
    private boolean eventWeb;
    private boolean inSignSSO;
    private final Map<String, NUIWebSchemeAction> schemeActions = new LinkedHashMap<>();

    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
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

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    public boolean isInSignSSO() {
        return inSignSSO;
    }

    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    public Map<String, NUIWebSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    /**
     * A URL of the scheme (a prefix such as "safetydevice://close") runs the action instead of
     * loading.
     */
    public void addSchemeAction(String scheme, NUIWebSchemeAction action) {
        schemeActions.put(scheme, action);
    }
}
