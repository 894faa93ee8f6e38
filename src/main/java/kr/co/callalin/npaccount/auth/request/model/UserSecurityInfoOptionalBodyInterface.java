package kr.co.callalin.npaccount.auth.request.model;

import java.util.HashMap;

/**
 * A member's security details for a platform (krpc, jppc), as a request body's part.
 */
public interface UserSecurityInfoOptionalBodyInterface {
    HashMap<String, Object> getUserSecurityInfoBody();
}
