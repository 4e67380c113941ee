package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A chart type to change to: the type, whether the chart is a combo (then index names its data
 * set), and whether the data set is drawn on the second Y axis.
 */
public class ChartTypeDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private int type;
    private boolean combo;
    private int index;
    private boolean relyAxisY2;

    public int getType() { return type; }
    public boolean isCombo() { return combo; }
    public int getIndex() { return index; }
    public boolean isRelyAxisY2() { return relyAxisY2; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("combo", combo);
        obj.put("index", index);
        obj.put("relyAxisY2", relyAxisY2);
        return obj;
    }

    public static ChartTypeDef parse(String json) throws JSONException {
        // The text must be a JSON object; malformed text throws JSONException.
        return parse(new JSONObject(json));
    }

    /**
     * Unlike the other parsers here there is no null check, so json must not be null.
     */
    public static ChartTypeDef parse(JSONObject json) {
        ChartTypeDef def = new ChartTypeDef();
        def.type = json.optInt("type");
        def.combo = json.optBoolean("combo", false);
        // The index is read even when combo is false; it only matters for a combo chart.
        def.index = json.optInt("index");
        def.relyAxisY2 = json.optBoolean("relyAxisY2", false);
        return def;
    }
}
