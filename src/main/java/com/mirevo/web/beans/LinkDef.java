package com.mirevo.web.beans;

import com.mirevo.web.beans.create.TargetDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The link of a field or chart: its type (-1 none, 0 report, 1 and 3 URL, 4 web report, 6
 * content), the linked report, sheet, catalog and component, the URL prefix and patterns, the
 * conditions and parameters sent to the target, and for conditional links the links per
 * condition.
 */
public class LinkDef extends TargetDef {

    private static final long serialVersionUID = 1L;
    private String fieldInstName;
    private int type;
    private String prefix;
    /**
     * The initial -1 matches the default parse uses, so a missing "nav2Flag" reads back as this
     * value.
     */
    private int nav2Flag = -1;
    private String linkedReportName;
    private String linkedSheetName;
    private String linkedCatalogName;
    private String defaultLinkedComponent;
    private ResourceDef linkReportDef;
    private String srcDataContainer;
    private String blColumnName;
    private String func;
    private boolean conditionalLink;
    /**
     * These lists stay null until set or parsed; a missing array in the JSON leaves them null, not
     * empty.
     */
    private List condLinks;
    private Collection linkedConditions;
    private Expression parameterExpression;
    private Collection urlPatternDefs;
    private Collection dynamicResList;
    private Collection referDefs;
    private JSONObject fileName;
    private JSONObject contentType;
    private JSONObject queryInfo;
    private String content;
    /**
     * The initial -1 matches the default parse uses for a missing "axis".
     */
    private int chartAxis = -1;
    private int chartType;
    private String chartShowValue;
    private String chartShowDispValue;
    private int chartValueType;

    /**
     * The field instance name is fixed here; there is no setter for it.
     */
    public LinkDef(String fieldInstName) {
        this.fieldInstName = fieldInstName;
    }

    public String getFieldInstName() { return fieldInstName; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix; }
    public int getNav2Flag() { return nav2Flag; }
    public void setNav2Flag(int nav2Flag) { this.nav2Flag = nav2Flag; }
    public String getLinkedReportName() { return linkedReportName; }
    public void setLinkedReportName(String name) { this.linkedReportName = name; }
    public String getLinkedSheetName() { return linkedSheetName; }
    public void setLinkedSheetName(String name) { this.linkedSheetName = name; }
    public String getLinkedCatalogName() { return linkedCatalogName; }
    public void setLinkedCatalogName(String name) { this.linkedCatalogName = name; }
    public String getDefaultLinkedComponent() { return defaultLinkedComponent; }
    public void setDefaultLinkedComponent(String name) { this.defaultLinkedComponent = name; }
    public ResourceDef getLinkReportDef() { return linkReportDef; }
    public void setLinkReportDef(ResourceDef def) { this.linkReportDef = def; }
    public String getSrcDataContainer() { return srcDataContainer; }
    public void setSrcDataContainer(String dc) { this.srcDataContainer = dc; }
    public void setBlColumnName(String blColumnName) { this.blColumnName = blColumnName; }

    /** the column whose aggregate value a URL link takes as its prefix */
    public String getQName() { return blColumnName; }

    public String getFunc() { return func; }
    public void setFunc(String func) { this.func = func; }
    public boolean isConditionalLink() { return conditionalLink; }
    public void setConditionalLink(boolean b) { this.conditionalLink = b; }

    /** the ConditionLinkDefs: one link per condition */
    public List getCondLinks() { return condLinks; }
    public void setCondLinks(List condLinks) { this.condLinks = condLinks; }

    /** the LinkConditionDefs sent to the linked report */
    public Collection getLinkedContditions() { return linkedConditions; }
    public void setLinkedConditions(Collection c) { this.linkedConditions = c; }
    public Expression getParameterExpression() { return parameterExpression; }
    public void setParameterExpression(Expression exp) { this.parameterExpression = exp; }
    public Collection getURLPatternDefs() { return urlPatternDefs; }
    public void setURLPatternDefs(Collection defs) { this.urlPatternDefs = defs; }

    /** the Atoms that the URL patterns take their values from */
    public Collection getDynamicResList() { return dynamicResList; }
    public void setDynamicResList(Collection c) { this.dynamicResList = c; }

    /** the LinkReferDefs: what is carried from the source to the target */
    public Collection getReferDefs() { return referDefs; }
    public void setReferDefs(Collection c) { this.referDefs = c; }
    public JSONObject getFileName() { return fileName; }
    public void setFileName(JSONObject fileName) { this.fileName = fileName; }
    public JSONObject getContentType() { return contentType; }
    public void setContentType(JSONObject contentType) { this.contentType = contentType; }
    public JSONObject getQueryInfo() { return queryInfo; }
    public void setQueryInfo(JSONObject queryInfo) { this.queryInfo = queryInfo; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getChartAxis() { return chartAxis; }
    public void setChartAxis(int chartAxis) { this.chartAxis = chartAxis; }
    public int getChartType() { return chartType; }
    public void setChartType(int chartType) { this.chartType = chartType; }
    public String getChartShowValue() { return chartShowValue; }
    public void setChartShowValue(String v) { this.chartShowValue = v; }
    public String getChartShowDispValue() { return chartShowDispValue; }
    public void setChartShowDispValue(String v) { this.chartShowDispValue = v; }
    public int getChartValueType() { return chartValueType; }
    public void setChartValueType(int chartValueType) { this.chartValueType = chartValueType; }

    public JSONObject toJSONObject() throws JSONException {
        // Starts from TargetDef's keys so both parts share one object; parse reads them back
        // through TargetDef.parse.
        JSONObject json = super.toJSONObject();
        json.put("field", fieldInstName);
        json.put("type", type);
        json.put("prefix", prefix);
        json.put("nav2Flag", nav2Flag);
        // The JSON keys differ from the field names; parse reads these same keys, so change both
        // together.
        json.put("desRptset", linkedReportName);
        json.put("desRptsheet", linkedSheetName);
        json.put("desCatalog", linkedCatalogName);
        json.put("desComp", defaultLinkedComponent);
        // Written only when set; parse then leaves linkReportDef null.
        if (linkReportDef != null) {
            json.put("linkrpt", linkReportDef.toJSONObject());
        }
        json.put("srcDC", srcDataContainer);
        json.put("blColumnName", blColumnName);
        json.put("func", func);
        json.put("isConditional", conditionalLink);
        // parse rebuilds "condLinks" as ConditionLinkDefs and "conditions" as LinkConditionDefs,
        // keeping each element's position.
        json.put("condLinks", JSONArray.listToJSONArray(condLinks));
        json.put("conditions", JSONArray.listToJSONArray(linkedConditions));
        if (parameterExpression != null) {
            json.put("paramExp", parameterExpression.toJSONObject());
        }
        json.put("urlPatternDefs", JSONArray.listToJSONArray(urlPatternDefs));
        json.put("dynamicRes", JSONArray.listToJSONArray(dynamicResList));
        json.put("referDefs", JSONArray.listToJSONArray(referDefs));
        json.put("fileName", fileName);
        json.put("contentType", contentType);
        json.put("queryInfo", queryInfo);
        json.put("content", content);
        json.put("axis", chartAxis);
        json.put("chartType", chartType);
        json.put("chartShowValue", chartShowValue);
        json.put("chartShowDispValue", chartShowDispValue);
        json.put("chartValueType", chartValueType);
        return json;
    }

    public String toString() {
        // A JSONException from toJSONObject is not caught here and reaches the caller.
        return toJSONObject().toString();
    }

    public static LinkDef parse(String json) throws JSONException {
        return json == null ? null : parse(new JSONObject(json));
    }

    public static LinkDef parse(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        // A missing "field" gives a null field instance name.
        LinkDef def = new LinkDef(json.optString("field", null));
        // Fills the TargetDef part from the same object before this class's keys are read.
        TargetDef.parse(json, def);
        // A missing "type" reads as 0, a report link, not -1 (none).
        def.type = json.optInt("type");
        def.prefix = json.optString("prefix", null);
        def.nav2Flag = json.optInt("nav2Flag", -1);
        def.linkedReportName = json.optString("desRptset", null);
        def.linkedSheetName = json.optString("desRptsheet", null);
        def.linkedCatalogName = json.optString("desCatalog", null);
        def.defaultLinkedComponent = json.optString("desComp", null);
        JSONObject o = json.optJSONObject("linkrpt");
        if (o != null) {
            def.linkReportDef = ResourceDef.parse(o);
        }
        def.srcDataContainer = json.optString("srcDC", null);
        def.blColumnName = json.optString("blColumnName", null);
        def.func = json.optString("func", null);
        // A missing "isConditional" means an ordinary link.
        def.conditionalLink = json.optBoolean("isConditional", false);
        JSONArray a = json.optJSONArray("condLinks");
        if (a != null) {
            def.condLinks = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                def.condLinks.add(ConditionLinkDef.parse(a.optJSONObject(i)));
            }
        }
        a = json.optJSONArray("conditions");
        if (a != null) {
            def.linkedConditions = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                // A non-object entry reaches LinkConditionDef.parse as null, which returns null,
                // so the list can hold nulls at those positions.
                def.linkedConditions.add(LinkConditionDef.parse(a.optJSONObject(i)));
            }
        }
        o = json.optJSONObject("paramExp");
        if (o != null) {
            def.parameterExpression = Expression.parse(o);
        }
        a = json.optJSONArray("urlPatternDefs");
        if (a != null) {
            def.urlPatternDefs = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                def.urlPatternDefs.add(URLPatternDef.parse(a.optJSONObject(i)));
            }
        }
        a = json.optJSONArray("dynamicRes");
        if (a != null) {
            def.dynamicResList = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                def.dynamicResList.add(Atom.parse(a.optJSONObject(i)));
            }
        }
        a = json.optJSONArray("referDefs");
        if (a != null) {
            def.referDefs = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                // As above: a non-object entry becomes a null LinkReferDef.
                def.referDefs.add(LinkReferDef.parse(a.optJSONObject(i)));
            }
        }
        // These three are kept as the JSONObjects given; their content is not parsed here.
        def.fileName = json.optJSONObject("fileName");
        def.contentType = json.optJSONObject("contentType");
        def.queryInfo = json.optJSONObject("queryInfo");
        def.content = json.optString("content", null);
        // Same -1 default as the field's initial value.
        def.chartAxis = json.optInt("axis", -1);
        def.chartType = json.optInt("chartType");
        def.chartShowValue = json.optString("chartShowValue", null);
        def.chartShowDispValue = json.optString("chartShowDispValue", null);
        def.chartValueType = json.optInt("chartValueType");
        return def;
    }
}
