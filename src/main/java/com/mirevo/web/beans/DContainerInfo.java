package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** A data container of a report sheet, by its instance and display names. */
public interface DContainerInfo extends Name, ResultObject {

    /**
     * Declared with JSONObject as its return type, so callers need no cast.
     */
    JSONObject toJSONObject() throws JSONException;
}
