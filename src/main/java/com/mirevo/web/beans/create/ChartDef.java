/*
 * Holds the configuration of a chart component and converts it to and from JSON. The isOrg and
 * isHeatMap flags put a chart in one of three modes. An organization chart is built from main and
 * parent columns, a field list and extra attributes. A heat map is built from groups, size and
 * color summaries and label fields. A regular chart has category, series and motion fields,
 * primary and secondary value lists, and real-time settings. ComponentDef supplies the shared base
 * keys in both directions; after them, toJSONObject and parse each handle only the keys of the
 * active mode, so fields of the other modes are neither written nor read.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public final class ChartDef extends ComponentDef {

	private static final long serialVersionUID = -307112856626531453L;
	/**
	 * category
	 */
	private FieldDef category;
	/**
	 * series
	 */
	private FieldDef series;
	/**
	 * motion field 
	 */
	private FieldDef motionField;
	
	/**
	 * Heat-map grouping definitions, each a GroupDef; created lazily by addhGroup and serialized
	 * under hGroups only in heat-map mode.
	 */
	private List hGroups;

	/**
	 * Heat-map summary fields that drive cell size and cell color; each is written only when
	 * non-null, and only in heat-map mode.
	 */
	private FieldDef hSizeBySummary ;	
	private FieldDef hColorBySummary ;
	/**
	 * Heat-map label fields (FieldDef), null until addhLabelByField or sethLabelByFields supplies
	 * a list.
	 */
	private List hLabels;

	/**
	 * Selects heat-map mode; toJSONObject tests orgChart first, so when both flags are set the
	 * chart is written as an organization chart.
	 */
	private boolean heatMap;
	/**
	 * primary chart
	 */
	private List primaryValues;
	/**
	 * secondary chart
	 */
	private List secondaryValues;
	/**
	 * Written as has2axis in regular mode only; parse reads it with a default of false.
	 */
	private boolean secondaryAxis = false;
	private boolean detail = false;
	private boolean realTime = false;	
	/**
	 * Real-time settings are always written in regular mode, even when realTime is false and the
	 * interval is 0.
	 */
	private int rtInterval = 0;
	/**
	 * A new instance starts at 20, but parse overwrites it with disNum or 0 when that key is
	 * absent, so a parsed regular chart without disNum holds 0.
	 */
	private int displayValueNumber = 20;
	/*  organization chart */
	private String mainColumn;
	private String parentColumn;
	/**
	 * Organization-chart fields (FieldDef); parse always installs a list in org mode, so fields is
	 * then written even when it is empty.
	 */
	private List fields = null;
	private boolean orgChart ;

	/**
	 * Key fields for real-time charts; parse reads them whenever present in regular mode, but
	 * toJSONObject writes them only when realTime is true.
	 */
	private List uniqueKeys = null;
	
	public Properties getOrgAttrs() {
		return orgAttrs;
	}

	public void setOrgAttrs(Properties orgAttrs) {
		this.orgAttrs = orgAttrs;
	}

	/**
	 * Extra organization-chart attributes as string pairs, filled by parse from the orgAttrs JSON
	 * object and written back only in org mode.
	 */
	private Properties orgAttrs;

	public int getDisplayValueNumber() {
		return displayValueNumber;
	}

	public void setDisplayValueNumber(int displayValueNumber) {
		this.displayValueNumber = displayValueNumber;
	}

	public ChartDef() {
		super(ChartDef.class.getName());
	}

	public FieldDef getCategory() {
		return category;
	}

	public void setCategory(FieldDef def) {
		category = def;
	}

	public FieldDef getSeries() {
		return series;
	}

	public void setSeries(FieldDef series) {
		this.series = series;
	}

	public List getPrimaryChartValues() {
		return primaryValues;
	}

	/**
	 * Creates the list on first use, so getPrimaryChartValues returns null until a value has been
	 * added or parsed.
	 */
	public void addPrimaryChartValue(ChartValueDef def) {
		if (primaryValues == null)
			primaryValues = new ArrayList();
		primaryValues.add(def);
	}

	public boolean hasSecondaryAxis() {
		return secondaryAxis;
	}

	public void setHasSecondaryAxis(boolean v) {
		secondaryAxis = v;
	}

	public List getSecondaryChartValues() {
		return secondaryValues;
	}

	/**
	 * Same lazy creation as the primary list; the values stay separate and are written under
	 * secondary.
	 */
	public void addSecondaryChartValue(ChartValueDef def) {
		if (secondaryValues == null)
			secondaryValues = new ArrayList();
		secondaryValues.add(def);
	}
	
	public boolean isDetail() {
		return detail;
	}

	public void setDetail(boolean detail) {
		this.detail = detail;
	}

	public boolean isRealTime() {
		return realTime;
	}

	public void setRealTime(boolean realTime) {
		this.realTime = realTime;
	}

	public int getRtInterval() {
		return rtInterval;
	}

	public void setRtInterval(int rtInterval) {
		this.rtInterval = rtInterval;
	}	
	
	public String getMainColumn() {
		return mainColumn;
	}

	public void setMainColumn(String mainColumn) {
		this.mainColumn = mainColumn;
	}

	public String getParentColumn() {
		return parentColumn;
	}

	public void setParentColumn(String parentColumn) {
		this.parentColumn = parentColumn;
	}

	public List getFields() {
		return fields;
	}

	public void setFields(List fields) {
		this.fields = fields;
	}

	/**
	 * Appends to the org field list, creating it if needed; no duplicate check is made.
	 */
	public void addField(FieldDef def) {
		if (fields == null)
			fields = new ArrayList();
		fields.add(def);
	}

	public boolean isOrgChart() {
		return orgChart;
	}

	public void setOrgChart(boolean orgChart) {
		this.orgChart = orgChart;
	}

	public List getUniqueKeys() {
		return uniqueKeys;
	}

	public void setUniqueKeys(List uniqueKeys) {
		this.uniqueKeys = uniqueKeys;
	}
	
	/**
	 * Appends to the real-time key list, creating it on first use.
	 */
	public void addUniqueKey(FieldDef def) {
		if (uniqueKeys == null)
			uniqueKeys = new ArrayList();
		uniqueKeys.add(def);
	}
	
	/**
	 * Falls back to the class name and hex hash when building the JSON throws, so printing the
	 * object does not raise an exception.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return this.getClass().getName() + '@'
					+ Integer.toHexString(hashCode());
		}
	}

	/**
	 * Starts from the base ComponentDef keys and always adds isOrg and isHeatMap. It then writes
	 * the keys of exactly one mode: org if orgChart is set, else heat map if heatMap is set, else
	 * the regular chart. Each list is written only when non-null. A chart parsed from an empty
	 * primary array never creates its list, so primary is left out here.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject result = super.toJSONObject();

		result.put("isOrg", orgChart);
		result.put("isHeatMap", heatMap);
		// Org mode writes main and parent as they are, even when null.
		if (orgChart) {
			result.put("main", mainColumn);
			result.put("parent", parentColumn);
			if (fields != null) {
				JSONArray array = new JSONArray();
				for (Iterator it = fields.iterator(); it.hasNext();) {
					FieldDef def = (FieldDef) it.next();
					array.put(def.toJSONObject());
				}
				result.put("fields", array);
			}
			
			if(orgAttrs!=null){
				result.put("orgAttrs", orgAttrs);
			}
			
		} else if (heatMap){
			// Group and label lists are copied in order, one JSON object per entry.
			if (hGroups != null) {
				JSONArray array = new JSONArray();
				int i = 0;
				for (int size = hGroups.size(); i < size; i++) { 
					array.put(((GroupDef) hGroups.get(i)).toJSONObject());
				} 
				result.put("hGroups", array);
			}
			if(this.hSizeBySummary!=null){
				result.put("hSizeBySummary",this.hSizeBySummary.toJSONObject());
			}
			if(this.hColorBySummary!=null){
				result.put("hColorBySummary",this.hColorBySummary.toJSONObject());
			}
			if (hLabels != null) {
				JSONArray array = new JSONArray();
				int i = 0;
				for (int size = hLabels.size(); i < size; i++) { 
					array.put(((FieldDef) hLabels.get(i)).toJSONObject());
				} 
				result.put("hLabels", array);
			}

			
		}else {
			if (category != null)
				result.put("category", getCategory().toJSONObject());
			if (series != null)
				result.put("series", getSeries().toJSONObject());
			// The key is motionField, matching what parse reads back.
			if (motionField != null)
				result.put("motionField", getMotionFiled().toJSONObject());

			if (primaryValues != null) {
				JSONArray array = new JSONArray();
				int i = 0;
				for (int size = primaryValues.size(); i < size; i++) { 
					array.put(((ChartValueDef) primaryValues.get(i)).toJSONObject());
				} 
				result.put("primary", array);
			}

			// has2axis and detail are written unconditionally in regular mode, even at their
			// defaults.
			result.put("has2axis", secondaryAxis);
			result.put("detail", detail);
			if (secondaryValues != null) {
				JSONArray array = new JSONArray();
				int i = 0;
				for (int size = secondaryValues.size(); i < size; i++) { 
					array.put(((ChartValueDef) secondaryValues.get(i)).toJSONObject());
				} 
				result.put("secondary", array);
			}

			result.put("realtime", realTime);
			result.put("interval", rtInterval);
			result.put("disNum", displayValueNumber);

			// Unique keys are written only for real-time charts; a chart with realTime false drops
			// them on output even if they were parsed.
			if (realTime) {
				if (uniqueKeys != null) {
					JSONArray array = new JSONArray();
					for (Iterator it = uniqueKeys.iterator(); it.hasNext();) {
						FieldDef field = (FieldDef) it.next();
						array.put(field.toJSONObject());
					}
					result.put("uniqueKeys", array);
				}
			}
		} 
		return result;
	}

	/**
	 * Builds a JSONObject from the text and delegates; any JSONException from that step propagates
	 * to the caller.
	 */
	public static ChartDef parse(String data) throws JSONException {
		return parse(new JSONObject(data));
	}

	/**
	 * Fills the base keys through ComponentDef.parse before the mode flags, then reads only the
	 * keys of the selected mode with the same precedence as toJSONObject: isOrg before isHeatMap.
	 * Absent booleans default to false, so input with neither flag is parsed as a regular chart.
	 */
	public static ChartDef parse(JSONObject json) throws JSONException {
		ChartDef def = new ChartDef();
		ComponentDef.parse(json, def);
		boolean isOrg = json.optBoolean("isOrg", false);
		def.setOrgChart(isOrg);
		
		boolean isSizeMap = json.optBoolean("isHeatMap", false);
		def.setHeatMap(isSizeMap);
		
		if (isOrg) {
			// Guarantees a non-null field list for org charts, so a round trip writes fields even
			// when the input had none.
			if (def.getFields() == null) {
				def.setFields(new ArrayList());
			}

			def.setMainColumn(json.optString("main"));
			def.setParentColumn(json.optString("parent"));

			JSONArray array = json.optJSONArray("fields");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					FieldDef fieldDef = FieldDef.parse(array.optJSONObject(i));
					def.addField(fieldDef);
				}
			}

			JSONObject orgAttrsJson = json.optJSONObject("orgAttrs");
			// Each key is copied with optString, so every attribute is stored as a string value in
			// the Properties.
			if (orgAttrsJson!=null) {
				@SuppressWarnings("unchecked")
                Iterator<String> keyIter = orgAttrsJson.keys();
				Properties orgAttrs = new Properties();
				while(keyIter.hasNext()){
					String key = keyIter.next();
					orgAttrs.setProperty(key, orgAttrsJson.optString(key));
				}
				
				def.setOrgAttrs(orgAttrs);
			}
		} else if(isSizeMap){
			
			// The heat-map branch reuses array and obj for successive keys; each list is appended
			// in JSON order.
			JSONArray array = json.optJSONArray("hGroups");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					GroupDef groupDef = GroupDef.parse(array.optJSONObject(i));
					def.addhGroup(groupDef);
				}
			}
			JSONObject obj = json.optJSONObject("hSizeBySummary");
			if(obj!=null){
				FieldDef sizeBy = FieldDef.parse(obj);
				def.sethSizeBySummary(sizeBy);
			}
			obj = json.optJSONObject("hColorBySummary");
			if(obj!=null){
				FieldDef sizeBy = FieldDef.parse(obj);
				def.sethColorBySummary(sizeBy);
			}
			
			array = json.optJSONArray("hLabels");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					FieldDef fieldDef = FieldDef.parse(array.optJSONObject(i));
					def.addhLabelByField(fieldDef);
				}
			}
			
		} else {
		
			JSONObject categoryJson = json.optJSONObject("category");
			if (categoryJson != null) {
				FieldDef categoryDef = FieldDef.parse(categoryJson);
				def.setCategory(categoryDef);
			}

			JSONObject seriesJson = json.optJSONObject("series");
			if (seriesJson != null) {
				FieldDef seriesDef = FieldDef.parse(seriesJson);
				def.setSeries(seriesDef);
			}

			// An empty primary array adds nothing, so primaryValues stays null.
			JSONArray array = json.optJSONArray("primary");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					ChartValueDef valueDef = ChartValueDef.parse(array.optJSONObject(i));
					def.addPrimaryChartValue(valueDef);
				}
			}

			def.setHasSecondaryAxis(json.optBoolean("has2axis", false));

			def.setDetail(json.optBoolean("detail", false));

			array = json.optJSONArray("secondary");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					ChartValueDef valueDef = ChartValueDef.parse(array.optJSONObject(i));
					def.addSecondaryChartValue(valueDef);
				}
			}

			def.setRealTime(json.optBoolean("realtime", false));
			def.setRtInterval(json.optInt("interval", 0));
			// A missing disNum becomes 0 here, not the constructor default of 20.
			def.setDisplayValueNumber(json.optInt("disNum", 0));
			

			JSONObject motionFiledObj = json.optJSONObject("motionField");
			if (motionFiledObj != null) {
				FieldDef motionFieldDef = FieldDef.parse(motionFiledObj);
				def.setMotionFiled(motionFieldDef);
			}

			// Read regardless of the realtime flag; toJSONObject writes them back only when
			// realTime is true.
			array = json.optJSONArray("uniqueKeys");
			if (array != null) {
				for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
					FieldDef fieldDef = FieldDef.parse(array.optJSONObject(i));
					def.addUniqueKey(fieldDef);
				}
			}
			
		}
		
		return def;
	}

	/**
	 * ChartDef is final, so this always returns the same name passed to the base constructor.
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * The motion field is written only in regular mode, under motionField.
	 */
	public FieldDef getMotionFiled() {
		return motionField;
	}

	public void setMotionFiled(FieldDef motionFiled) {
		this.motionField = motionFiled;
	}

	/**
	 * @return the hGroups
	 */
	public List gethGroups() {
		return hGroups;
	}

	/**
	 * @param hGroup the hGroup to add
	 */
	public void addhGroup(GroupDef hGroup) {
		
		// Lazily creates the group list so that the first call works on a fresh instance.
		if(hGroups==null){
			hGroups = new ArrayList();
		}
		hGroups.add(hGroup);
	}

	/**
	 * @param hGroups
	 *            the hGroups to set
	 */
	public void sethGroups(List hGroups) {
		this.hGroups = hGroups;
	}

	/**
	 * @return the hSizeBySummary
	 */
	public FieldDef gethSizeBySummary() {
		return hSizeBySummary;
	}

	/**
	 * sets the size by summary 
	 * @param hSizeBySummary
	 */
	public void sethSizeBySummary(FieldDef hSizeBySummary) {
		this.hSizeBySummary = hSizeBySummary;
	}

	/**
	 * @return the hColorBySummary
	 */
	public FieldDef gethColorBySummary() {
		return hColorBySummary;
	}

	/**
	 * @param hColorBySummary the hColorBySummary to set
	 */
	public void sethColorBySummary(FieldDef hColorBySummary) {
		this.hColorBySummary = hColorBySummary;
	}

	public List gethLabelByFields() {
		return hLabels;
	}

	public void sethLabelByFields(List hLabelByFields) {
		this.hLabels = hLabelByFields;
	}

	public void addhLabelByField(FieldDef labelByField) {
		
		// Lazily creates the label list, mirroring addhGroup.
		if(hLabels==null){
			hLabels = new ArrayList();
		}
		hLabels.add(labelByField);
	}

	public boolean isHeatMap() {
		return heatMap;
	}

	public void setHeatMap(boolean sizeMap) {
		this.heatMap = sizeMap;
	}

}
