package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** The page size and margins of a report sheet or document. */
public interface PageSizeInfo extends ResultObject {

    /**
     * Throws JSONException when a value cannot be written.
     */
    JSONObject toJSONObject() throws JSONException;
}
