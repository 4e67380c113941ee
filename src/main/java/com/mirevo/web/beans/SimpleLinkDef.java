/*
 * Describes a drill link from a field or chart element to a URL, report, sheet or component, and
 * converts it to and from JSON. It extends TargetDef, so toJSONObject starts from the inherited
 * JSON and parse hands the same JSONObject to TargetDef.parse to fill the inherited fields.
 * Optional values use null, or -1 for the int flags nav2Flag and chartAxis, to mean unset, and are
 * written only when set. The chart fields travel only when chartAxis is zero or more.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.create.TargetDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Collection;

/**
 * <code>SimpleLink</code> stores remaining information for a drilllink.
 *
 */
public final class SimpleLinkDef extends TargetDef implements ResultObject{
    /**
     * Always replaced by the constructor argument; a type of -1 makes toJSONObject emit only the
     * inherited fields and the type.
     */
    private int type = 0;
    /**
     * -1 means the link is not on a chart axis; parse also defaults to -1, so a missing axis key
     * stays unset.
     */
    private int chartAxis = -1;
    private int chartType;
    private String chartShowValue;
    private String chartShowDispValue;
    private int chartValueType;

    private String fieldInstName;
    private String linkedURL;
    /**
     * -1 means unset; only values of zero or more are serialized, and parse defaults a missing key
     * back to -1.
     */
    private int nav2Flag = -1;
    private String linkedReportName;
    private String linkedSheetName;
    private String defaultLinkedComponent;
    private String linkedCatalogName;
    private ResourceDef linkReportDef;
    private boolean conditionalLink;
    private LinkDef linkDef;
    private Collection urlPatternDefs;

    private static final long serialVersionUID = -5445537533631947209L;

    /**
     * The type is fixed at construction and has no setter.
     */
    public SimpleLinkDef(int type){
        this.type = type;
    }

    public int getType(){
        return this.type;
    }

    public final int getChartAxis() {
        return chartAxis;
    }

    public final void setChartAxis(int chartAxis) {
        this.chartAxis = chartAxis;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public String getChartShowValue() {
        return chartShowValue;
    }

    public void setChartShowValue(String chartShowValue) {
        this.chartShowValue = chartShowValue;
    }

    public int getChartValueType() {
        return chartValueType;
    }

    public void setChartValueType(int chartValueType) {
        this.chartValueType = chartValueType;
    }

    public String getLinkedURL(){
        return this.linkedURL;
    }

    public void setLinkedURL(String linkedURL){
        this.linkedURL = linkedURL;
    }

    public String getLinkedReportName(){
        return this.linkedReportName;
    }

    public void setLinkedReportName(String linkedReportName){
        this.linkedReportName = linkedReportName;
    }

    public String getLinkedCatalogName(){
        return this.linkedCatalogName;
    }

    public void setLinkedCatalogName(String linkedCatalogName){
        this.linkedCatalogName = linkedCatalogName;
    }

    public String getLinkedSheetName(){
        return this.linkedSheetName;
    }

    public void setLinkedSheetName(String linkedSheetName){
        this.linkedSheetName = linkedSheetName;
    }

    public String getDefaultLinkedComponent(){
        return this.defaultLinkedComponent;
    }

    public void setDefaultLinkedComponent(String defaultLinkedComponent){
        this.defaultLinkedComponent = defaultLinkedComponent;
    }

    public ResourceDef getLinkReportDef(){
        return this.linkReportDef;
    }

    public void setLinkReportDef(ResourceDef linkReportDef){
        this.linkReportDef = linkReportDef;
    }

    public void setURLPatternDefs(Collection urlPatternDefs){
        this.urlPatternDefs = urlPatternDefs;
    }

    public int getNav2Flag(){
        return this.nav2Flag;
    }

    public void setNav2Flag(int nav2Flag){
        this.nav2Flag = nav2Flag;
    }

    /**
     * Returns the class name of the result object.
     * It can be converted to a Class object with <code>Class.forName</code> method.
     *
     */
    public String getObjectClass(){
        return this.getClass().getName();
    }

    public String toString(){
        try{
            // Falls back to the class name and hash code when JSON conversion throws.
            JSONObject obj = this.toJSONObject();
            return obj.toString();
        }catch(Exception ex){
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public boolean isConditionalLink() {
        return conditionalLink;
    }

    public void setConditionalLink(boolean conditionalLink) {
        this.conditionalLink = conditionalLink;
    }

    public LinkDef getLinkDef() {
        return linkDef;
    }

    public void setLinkDef(LinkDef linkDef) {
        this.linkDef = linkDef;
    }

    public JSONObject toJSONObject() throws JSONException{
        JSONObject json = super.toJSONObject();
        json.put("type", this.type);
        // Early return: a -1 link carries no field, target or chart data, so a round trip through
        // parse leaves those fields unset.
        if(this.type == -1) {
            return json;
        }
        // Put without a null check, unlike the optional keys that follow.
        json.put("field", fieldInstName);
        if(this.linkedURL != null){
            json.put("url", this.linkedURL);
        }
        if(this.nav2Flag > -1){
            json.put("nav2Flag", this.nav2Flag);
        }
        if (this.chartAxis != -1) {
            json.put("axis", this.chartAxis);
        }
        if(this.linkedCatalogName != null){
            json.put("desCatalog", this.linkedCatalogName);
        }
        if(this.linkedReportName != null){
            json.put("desRptset", this.linkedReportName);
        }
        if(this.linkedSheetName != null){
            json.put("desRptsheet", this.linkedSheetName);
        }
        if(this.defaultLinkedComponent != null){
            json.put("desComp", this.defaultLinkedComponent);
        }
        if(this.linkReportDef != null){
            // The ResourceDef object itself is put here; parse reads this key back with optString
            // and hands the text to ResourceDef.parse.
            json.put("linkrpt", this.linkReportDef);
        }
        json.put("isConditional", conditionalLink);
        // linkDef is written only for conditional links, while parse reads any linkDef key
        // regardless of isConditional.
        if(conditionalLink && linkDef != null){
            json.put("linkDef", linkDef);
        }
        JSONArray jsonUrlPatternDefs = JSONArray.listToJSONArray(urlPatternDefs);
        if(jsonUrlPatternDefs != null){
            json.put("urlPatternDefs", jsonUrlPatternDefs);
        }

        // Put again without the check above, so the axis key is always present, with -1 for
        // non-chart links, and the chart details follow only for an axis of zero or more.
        json.put("axis", chartAxis);
        if (chartAxis >= 0) {
            json.put("chartType", chartType);
            json.put("chartShowValue", chartShowValue);
            json.put("chartShowDispValue", chartShowDispValue);
            json.put("chartValueType", chartValueType);
        }
        return json;
    }

    public String getFieldInstName() {
        return fieldInstName;
    }

    public void setFieldInstName(String fieldInstName) {
        this.fieldInstName = fieldInstName;
    }

     /**
     * Creates a SimpleLink object from a JSON document in a String
     *
     */
    public static SimpleLinkDef parse(String json) throws JSONException{
        JSONObject obj = new JSONObject(json);
        return parse(obj);
    }

    /**
     * Returns null for a null object. The type key selects the constructor's type; the optional
     * string keys default to null, so absent keys leave those fields unset rather than empty.
     */
    public static SimpleLinkDef parse(JSONObject json) throws JSONException{
        SimpleLinkDef simpleLink = null;
        if(json != null){
            simpleLink = new SimpleLinkDef(json.optInt("type"));
            simpleLink.setFieldInstName(json.optString("field", null));
            simpleLink.linkedReportName = json.optString("desRptset", null);
            simpleLink.linkedSheetName = json.optString("desRptsheet", null);
            simpleLink.defaultLinkedComponent = json.optString("desComp", null);
            simpleLink.linkedCatalogName = json.optString("desCatalog", null);
            String linkRptDefStr = json.optString("linkrpt", null);
            if(linkRptDefStr != null){
                simpleLink.linkReportDef = ResourceDef.parse(linkRptDefStr);
            }
            simpleLink.nav2Flag = json.optInt("nav2Flag", -1);
            // Runs after the link-specific keys and fills the inherited target fields on the same
            // instance.
            TargetDef.parse(json, simpleLink);
            simpleLink.conditionalLink = json.optBoolean("isConditional", false);
            // Like linkrpt, the linkDef is expected as a JSON string and is parsed by
            // LinkDef.parse.
            String ldefString = json.optString("linkDef", null);
            if(ldefString != null){
                simpleLink.linkDef = LinkDef.parse(ldefString);
            }
            simpleLink.chartAxis = json.optInt("axis", -1);
            // Chart details are read only when an axis is given, mirroring toJSONObject; with no
            // axis key the chart fields keep their defaults.
            if (simpleLink.chartAxis >= 0) {
                simpleLink.chartType = json.optInt("chartType");
                simpleLink.chartShowValue = json.optString("chartShowValue");
                simpleLink.chartShowDispValue = json.optString("chartShowDispValue");
                simpleLink.chartValueType = json.optInt("chartValueType");
            }
        }
        return simpleLink;
    }

    public String getChartShowDispValue() {
        return chartShowDispValue;
    }

    public void setChartShowDispValue(String chartShowDispValue) {
        this.chartShowDispValue = chartShowDispValue;
    }
}
