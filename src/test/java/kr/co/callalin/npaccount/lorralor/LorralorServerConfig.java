package kr.co.callalin.npaccount.lorralor;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core_ktx.core.android.LocalServerConfig;

/**
 * LocalServerConfig with the user-test server (ServerType.Lorralor) at its own stand-in
 * (stubs/io/lorralor/testserver/ToyTestServer.kt), for the start and the tests.
 */
public class LorralorServerConfig extends LocalServerConfig {
    private final String lorralorUrl;

    public LorralorServerConfig(String serverUrl, String lorralorUrl) {
        super(serverUrl);
        this.lorralorUrl = lorralorUrl;
    }

    @Override
    public String getServerURL(NXPApplicationConfigInterface.ServerType type) {
        return type == NXPApplicationConfigInterface.ServerType.Lorralor ? lorralorUrl : super.getServerURL(type);
    }
}
