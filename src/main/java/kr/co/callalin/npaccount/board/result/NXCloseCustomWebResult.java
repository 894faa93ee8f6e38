/*
 * Result type for closing a custom web view, tagged with the CloseCustomWeb request tag. The
 * constructors cascade, so omitted arguments become code 0 and empty messages, and each instance
 * starts with an empty ResultSet.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

@ExcludeFromDocs()
public class NXCloseCustomWebResult extends NXToyResult {

    public ResultSet result;

    public NXCloseCustomWebResult() {
        this(0, "");
    }

    public NXCloseCustomWebResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    public NXCloseCustomWebResult(int resultCode, String resultMessage, String detailMessage) {
        super(resultCode, resultMessage, detailMessage, NXToyRequestTag.CloseCustomWeb.getValue());
        // result is therefore never null after construction, and ResultSet adds no fields to
        // NXClassInfo.
        this.result = new ResultSet();
    }

    public class ResultSet extends NXClassInfo {
    }
}
