/*
 * Supplies the JPPC form of the user security info map: the provider code as a decimal string
 * under memType, the user ID, and a fixed platformType of jppc.
 */
package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

public class NXPJppcUserSecurityInfoBody implements UserSecurityInfoOptionalBodyInterface {
    private int providerCode;
    private String userId;

    public  NXPJppcUserSecurityInfoBody(int providerCode, String userId) {
        this.providerCode = providerCode;
        this.userId = userId;
    }

    @Override
    public HashMap<String, Object> getUserSecurityInfoBody() {
        HashMap<String, Object> userSecurityInfoBody = new HashMap<>();
        // memType is sent as a String here, so provider code 5 becomes "5".
        userSecurityInfoBody.put("memType", String.valueOf(providerCode));
        userSecurityInfoBody.put("userID", userId);
        userSecurityInfoBody.put("platformType", "jppc");

        return  userSecurityInfoBody;
    }
}
