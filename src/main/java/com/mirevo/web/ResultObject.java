package com.mirevo.web;

import com.mirevo.web.util.json.JSONObject;

/** The result that an action hands back to the client, which it gives as JSON. */
public interface ResultObject extends JSONObject.JSONObjectable {
}
