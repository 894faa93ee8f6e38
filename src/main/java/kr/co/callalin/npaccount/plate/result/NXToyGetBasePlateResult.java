package kr.co.callalin.npaccount.plate.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A base plate group's items: each its type (NUIRecipeConstants), title and data (meta: url,
 * url_query, icon_type...).
 */
public class NXToyGetBasePlateResult extends NXToyResult {
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public List<Recipe> recipes = new ArrayList<>();
    }

    public static class Recipe extends NXClassInfo {
        public String type;
        public String title;
        public Map<String, Object> meta;
    }
}
