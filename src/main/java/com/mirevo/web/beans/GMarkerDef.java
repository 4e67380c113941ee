package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A marker level of a map: the field it groups by, its location and tip (each a value or, when
 * flagged, a formula name), its icon and shadow images and sizes, and the marker of the next
 * level down.
 */
public class GMarkerDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private Atom field;
    /**
     * Each flag and its text are set separately, and nothing here keeps them in step.
     */
    private boolean locationFormula;
    private String location;
    private boolean tipFormula;
    private String tip;
    private boolean useDefault;
    private String iconURL;
    private String shadowURL;
    /**
     * The four sizes are plain ints, 0 until set, and no range is checked here.
     */
    private int iconWidth;
    private int iconHeight;
    private int shadowWidth;
    private int shadowHeight;
    private boolean imgProportion;
    /**
     * Levels chain downward, and the lowest level has a null subMarker.
     */
    private GMarkerDef subMarker;

    public Atom getField() { return field; }
    public void setField(Atom field) { this.field = field; }
    public boolean isLocationFormula() { return locationFormula; }
    public void setLocationFormula(boolean b) { this.locationFormula = b; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public boolean isTipFormula() { return tipFormula; }
    public void setTipFormula(boolean b) { this.tipFormula = b; }
    public String getTip() { return tip; }
    public void setTip(String tip) { this.tip = tip; }
    public boolean isUseDefault() { return useDefault; }
    public void setUseDefault(boolean useDefault) { this.useDefault = useDefault; }
    public String getIconURL() { return iconURL; }
    public void setIconURL(String iconURL) { this.iconURL = iconURL; }
    public String getShadowURL() { return shadowURL; }
    public void setShadowURL(String shadowURL) { this.shadowURL = shadowURL; }
    public int getIconWidth() { return iconWidth; }
    public void setIconWidth(int iconWidth) { this.iconWidth = iconWidth; }
    public int getIconHeight() { return iconHeight; }
    public void setIconHeight(int iconHeight) { this.iconHeight = iconHeight; }
    public int getShadowWidth() { return shadowWidth; }
    public void setShadowWidth(int shadowWidth) { this.shadowWidth = shadowWidth; }
    public int getShadowHeight() { return shadowHeight; }
    public void setShadowHeight(int shadowHeight) { this.shadowHeight = shadowHeight; }
    public boolean isImgProportion() { return imgProportion; }
    public void setImgProportion(boolean imgProportion) { this.imgProportion = imgProportion; }
    public GMarkerDef getSubMarker() { return subMarker; }
    public void setSubMarker(GMarkerDef subMarker) { this.subMarker = subMarker; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // field and subMarker are put as objects, not through their toJSONObject.
        obj.put("field", field);
        obj.put("locationFormula", locationFormula);
        obj.put("location", location);
        obj.put("tipFormula", tipFormula);
        obj.put("tip", tip);
        obj.put("useDefault", useDefault);
        // The image URLs go out under the short keys "icon" and "shadow".
        obj.put("icon", iconURL);
        obj.put("shadow", shadowURL);
        // Sizes are written even when 0.
        obj.put("iconWidth", iconWidth);
        obj.put("iconHeight", iconHeight);
        obj.put("shadowWidth", shadowWidth);
        obj.put("shadowHeight", shadowHeight);
        obj.put("imgProportion", imgProportion);
        obj.put("subMarker", subMarker);
        return obj;
    }
}
