package kr.co.callalin.npaccount.auth.result.internal;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * A sign-in's answer: the member (guid, its npToken as token, login type, npaCode) and the terms
 * with the member's agreement; after an account migration, the member signed in before (prev*). A
 * sign-in held back (the member signed in elsewhere, or leaving the service) carries the ticket
 * that finishes it.
 */
public class ToyLoginResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public ToyLoginResult() {
        this(0, "", "", NXToyRequestTag.Login.getValue());
    }

    public ToyLoginResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        super(errorCode, errorText, errorDetail, requestTag);
    }

    public class ResultSet extends NXClassInfo {
        public String guid;
        public String token;
        public int memType;
        public String npaCode;
        public String prevGuid;
        public String prevMemberId;
        public int prevMemberType;
        public List<NXToyTerm> terms;
        public String ticket;
    }
}
