package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * Terms: the list of a service's terms (with the member's agreement when one is signed in), or the
 * terms as a terms screen left them.
 */
public class NXToyTermResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public List<NXToyTerm> terms;
    }
}
