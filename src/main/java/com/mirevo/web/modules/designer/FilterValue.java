package com.mirevo.web.modules.designer;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of an on-screen filter as the designer sends it: whether all values are selected,
 * the selected values, and whether they are included (true) or excluded (false).
 */
public class FilterValue {

    private boolean selectAll;
    private List selectValues = new ArrayList();
    private boolean include;

    public FilterValue(JSONObject json) {
        // Missing flags default to not all selected and included.
        selectAll = json.optBoolean("selectAll", false);
        include = json.optBoolean("include", true);
        JSONArray ja = json.optJSONArray("selectValues");
        // A missing array leaves the list empty; otherwise there is one entry per array element,
        // in order.
        for (int i = 0; ja != null && i < ja.length(); i++) {
            selectValues.add(ja.optString(i, null));
        }
    }

    public boolean getSelectAll() {
        return selectAll;
    }

    public List getSelectValues() {
        return selectValues;
    }

    public boolean getInclude() {
        return include;
    }
}
