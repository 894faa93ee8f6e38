package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * A click in a promotion's content: its meta and product id (pid).
 */
public class NXToyPromotionShowContentClickResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String meta;
        public String pid;
    }
}
