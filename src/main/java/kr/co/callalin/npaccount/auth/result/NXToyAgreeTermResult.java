package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * Terms agreed: the member's new npToken and the terms as the server now holds them.
 */
public class NXToyAgreeTermResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public NXToyAgreeTermResult() {
        super(0, "", "", NXToyRequestTag.AgreeTerms.getValue());
    }

    public class ResultSet extends NXClassInfo {
        public String npToken;
        public List<NXToyTerm> terms;
    }
}
