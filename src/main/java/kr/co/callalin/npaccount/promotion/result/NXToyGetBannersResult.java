package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Banners: each its id, its page and its meta (what the game hears on a click).
 */
public class NXToyGetBannersResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public List<Banner> banners = new ArrayList<>();
    }

    public static class Banner extends NXClassInfo {
        public long bannerId;
        public String url;
        public String meta;
    }
}
