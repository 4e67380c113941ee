package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** A filter control shown as a slider; slider type 1 selects a range. */
public class SliderDef extends FilterControlDef {

    private static final long serialVersionUID = 1L;
    private int sliderType;

    public int getSliderType() { return sliderType; }
    public void setSliderType(int sliderType) { this.sliderType = sliderType; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = super.toJSONObject();
        obj.put("sliderType", sliderType);
        return obj;
    }

    /**
     * A null json gives null. The result is typed as the base class so it can stand in for other
     * filter control parsers.
     */
    public static FilterControlDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SliderDef def = new SliderDef();
        FilterControlDef.parse(json, def);
        // A missing sliderType reads as 0, so only an explicit 1 makes a range slider.
        def.sliderType = json.optInt("sliderType");
        return def;
    }
}
