package com.mirevo.web.beans;

import com.mirevo.web.beans.create.DCScope;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A map component: its data scope and filter expression, the map type, the geographic
 * dictionary, and the marker of its top level.
 */
public class GMapDef extends DCScope {

    private static final long serialVersionUID = 1L;
    private Expression expression;
    private int geoType;
    private String geoDicName;
    private GMarkerDef rootMarker;

    public Expression getExpression() { return expression; }
    public void setExpression(Expression expression) { this.expression = expression; }
    public int getGeoType() { return geoType; }
    public void setGeoType(int geoType) { this.geoType = geoType; }
    public String getGeoDicName() { return geoDicName; }
    public void setGeoDicName(String geoDicName) { this.geoDicName = geoDicName; }
    public GMarkerDef getRootMarker() { return rootMarker; }
    public void setRootMarker(GMarkerDef rootMarker) { this.rootMarker = rootMarker; }

    public JSONObject toJSONObject() throws JSONException {
        // Adds to the DCScope JSON. A key here replaces any key of the same name from it.
        JSONObject obj = super.toJSONObject();
        // The expression and marker are put as objects, not through their toJSONObject.
        obj.put("exp", expression);
        obj.put("geoType", geoType);
        // The dictionary name goes under "geoDic".
        obj.put("geoDic", geoDicName);
        obj.put("marker", rootMarker);
        return obj;
    }
}
