/*
 * Holds the response of the community lookups, tagged with the ShowCommunity request tag, as the
 * result class that both community requests set. The top-level fields describe one community.
 * regionChangeList holds NXPCommunityRegionChange entries, each describing another community by
 * id, alias, type, title, language, countries and further string fields. The constructors cascade,
 * so omitted arguments become code 0 and empty messages.
 */
package kr.co.callalin.npaccount.board.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.board.result.model.NXToyCommunityHome;

@ExcludeFromDocs
public class NXToyGetCommunityResult extends NXToyResult {

    public long communityId;
    public String alias;
    public String userTitle;
    public String languageCode;
    /**
     * Only this list starts initialised and empty, while countryCodes and communityHome stay null
     * until they are filled.
     */
    public List<NXPCommunityRegionChange> regionChangeList = new ArrayList<>();
    public List<String> countryCodes;
    public NXToyCommunityHome communityHome;

    public NXToyGetCommunityResult(int resultCode, String resultMessage, String detailMessage) {
        super(resultCode, resultMessage, detailMessage, NXToyRequestTag.ShowCommunity.getValue());
    }

    public NXToyGetCommunityResult() {
        this(0, "");
    }

    public NXToyGetCommunityResult(int resultCode, String resultMessage) {
        this(resultCode, resultMessage, "");
    }

    /**
     * A non-static inner class, so each instance needs an enclosing NXToyGetCommunityResult to be
     * created.
     */
    public class NXPCommunityRegionChange extends NXClassInfo {
        public long communityId;
        public String alias;
        public String communityType;
        public String userTitle;
        public String languageCode;
        public List<String> countryCodes;
        public String stickerUseYn;
        public String sdkFooterYn;
        public String gaCode;
    }
}
