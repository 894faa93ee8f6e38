package kr.co.callalin.npaccount.web;

import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * A page for an in-game web view (the engine's JSON): its URL, the headers sent with it, and the
 * app's schemes whose URLs the engine hears of instead of loading ({"<scheme>": null}; the engine's
 * listener is set as each one's action, through getSchemeActions' entries).
 */
public class GSInAppWebRequestInfo {
    public String url;
    public Map<String, String> headers;
    private Map<String, Function1<String, Unit>> schemeActions;

    public GSInAppWebRequestInfo() {
        this("about:blank");
    }

    public GSInAppWebRequestInfo(String url) {
        this.url = url;
    }

    /** The scheme actions, each an entry whose value may be set; null when the page names none. */
    public Set<Map.Entry<String, Function1<String, Unit>>> getSchemeActions() {
        return schemeActions == null ? null : schemeActions.entrySet();
    }
}
