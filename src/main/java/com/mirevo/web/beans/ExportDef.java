/*
 * Carries the settings of one export: a format code, a target (view, file or version), a file
 * name, a style group, a page definition, a map of named Property attributes, an LC list, LC
 * titles, report names and several flags. toJSONObject writes the format as its FormatTypes string
 * name, and parse maps it back to a code. parse accepts only the attributes that the chosen format
 * lists among its defaults. The attribute map is shared state: put, get and containsKey all work
 * on whatever map was last installed.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ExportDef implements ResultObject {
	private boolean runWithLinkedRpt;
	/**
	 * Instances built with the constructor start with this set to true, but parse overwrites it
	 * with optBoolean. A parsed instance is therefore false unless the input has zipped set to
	 * true.
	 */
	private boolean zipped=true;
	/**
	 * These are the values for target. parse falls back to EXPORT_VIEW when target is absent.
	 */
	public static final transient int EXPORT_VIEW = 0;
	public static final transient int EXPORT_FILE = 1;
	public static final transient int EXPORT_VERSION = 2;

	private int target = EXPORT_VIEW;
	private String fileName;
	private Boolean isRsd;
	private String styleGroup;
	private PageDef pageDef;
	private Map attributes;
	private JSONArray lcList ;
	private List lcTitles ;
	
	private boolean multiple = false;
    private List rptNames;
    
    /**
     * attributes starts as an empty HashMap so that put, get and containsKey work before
     * setAttributes is called. The format passed in replaces the PDF default from the field
     * initialiser, because initialisers run before the constructor body.
     */
    public ExportDef(int format) {
        attributes = new HashMap();
        this.format = format;
    }
    
    public void setIsRSD(Boolean isRsd) {
        this.isRsd = isRsd;
    }
    
    public Boolean getIsRSD() {
        return this.isRsd;
    }
    
    public int getFormat() {
        return this.format;
    }
    
    public boolean getZipped(){
    	return this.zipped;
    }

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}


	public PageDef getPageDef() {
		return pageDef;
	}

	public void setPageDef(PageDef pageDef) {
		this.pageDef = pageDef;
	}

	public Map getAttributes() {
		return attributes;
	}
	public JSONArray getLcList() {
		return lcList;
	}

	/**
	 * The previous map, unless it is the one passed in, is cleared before it is replaced, so a
	 * caller still holding it from getAttributes sees it emptied.
	 */
	public void setAttributes(Map attributes) {
        if (this.attributes != attributes) {
            this.attributes.clear();
        }
        this.attributes = null;
		// Passing null is accepted. toJSONObject then leaves out attrs, but put, get and
		// containsKey throw NullPointerException.
		this.attributes = attributes;
	}

	public void put(String key, Property value) {
		attributes.put(key, value);
	}

	/**
	 * The stored value is cast, so anything other than a Property that was put through the map
	 * from getAttributes fails here with ClassCastException.
	 */
	public Property get(String key) {
		return (Property) attributes.get(key);
	}

	public boolean containsKey(String key) {
		return attributes.containsKey(key);
	}
	/**
	 * Returns the JSON text, or the identity-style class@hash string if building the JSON throws.
	 */
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// The int format code is turned back into the string name that parse later looks up with
		// FormatTypes.getType.
		obj.put("format", FormatTypes.getType(format).strType());
		obj.put("target", new Integer(target));
		if (fileName != null) {
			obj.put("file", fileName);
		}
		if (styleGroup != null) {
			obj.put("style", styleGroup);
		}
		if (pageDef != null) {
			obj.put("page", pageDef.toJSONObject());
		}
		if (isRsd != null) {
		    obj.put("isRsd", isRsd);
		}
		if (attributes != null) {
			JSONObject attrs = new JSONObject();
			Iterator keys = attributes.keySet().iterator();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Property property = (Property) attributes.get(key);
				// Only each property's value is written. On parse, the rest of each Property comes
				// from the format's default attributes.
				attrs.put(key, property.getValue());
			}
			obj.put("attrs", attrs);
		}
		if ( lcList != null ) {
			obj.put("lcList", lcList);
		}	
		if(this.rptNames != null){
		    
            JSONArray multipleRpts = new JSONArray();
            
            Iterator it = rptNames.iterator();
            
            while(it.hasNext()){
                String rpt = (String)it.next();
                multipleRpts.add(rpt);
            }
            
            obj.put("rptNames", multipleRpts);
        }
		// multiple is always written, unlike the optional keys above.
		obj.put("multiple", isMultiple());
		return obj;
	}

	public static ExportDef parse(String jsonStr) throws JSONException {
		return parse(new JSONObject(jsonStr));

	}

	/**
	 * Returns null for null input. A missing format is looked up under the name UNKNOWN. A missing
	 * file or style stays null, so toJSONObject leaves it out again.
	 */
	public static ExportDef parse(JSONObject jsonObj) {
		ExportDef result = null;
		if (jsonObj != null) {
			String formatStr = jsonObj.optString("format", "UNKNOWN");
			result = new ExportDef((FormatTypes.getType(formatStr)).intType());
			result.target = jsonObj.optInt("target", EXPORT_VIEW);
			result.fileName = jsonObj.optString("file", null);
			result.styleGroup = jsonObj.optString("style", null);
			result.runWithLinkedRpt = jsonObj.optBoolean("runWithLinkedRpt");
			result.zipped = jsonObj.optBoolean("zipped");
			JSONObject obj = jsonObj.optJSONObject("page");
			if (obj != null) {
				result.pageDef = PageDef.parse(obj);
			}
			// Only attributes known to the format's defaults are taken; each
			// is a copy of the default property carrying the sent value.
			Map map = FormatTypes.getType(result.getFormat()).getDefaultAttributes();
			obj = jsonObj.optJSONObject("attrs");
			
			if(obj != null && map != null){
			    Iterator it = obj.keys();
			    
			    while(it.hasNext()){
			        String key = (String)it.next();
			        Object jsonObject = obj.opt(key);
			        
			        PropertyImpl p = (PropertyImpl)map.get(key);
			        // A key that the format has no default for is dropped without notice, so it
			        // never reaches the map.
			        if(p == null) continue;
			        PropertyImpl copy = (PropertyImpl)p.cloneIt();
			        copy.setValue(jsonObject);
			        result.put(key, copy);
			    }
			}
			
			// This is null when lcList is absent, and toJSONObject then omits the key.
			result.lcList = jsonObj.optJSONArray("lcList");
			// Each titleInfos entry becomes a LabelDef whose ID is the entry's lcid. Every entry
			// must be an object, because a non-object makes tObj null and the next call throws
			// NullPointerException.
			JSONArray tArray = jsonObj.optJSONArray("titleInfos");
			if ( tArray != null  ) {
				List titles = new ArrayList();
				JSONObject tObj = null;
				int size = tArray.length();
				for ( int i = 0 ; i < size ; i++ ) {
					tObj = tArray.optJSONObject(i);
					String lcid = tObj.optString("lcid");
					LabelDef ld = LabelDef.parse(tObj.optJSONObject("label"));
					ld.setID(lcid);
					titles.add(ld);
				}
				result.setLcTitles(titles);
			}
			// Report names keep their input order, and toJSONObject writes them back in the same
			// order, casting each one to String.
			JSONArray multipleRpts = jsonObj.optJSONArray("rptNames");
			
			if(multipleRpts != null){
			    List rptsets = new ArrayList();
			    int size = multipleRpts.length();
			    
			    for(int i = 0; i < size; i++){
			        String rpt = multipleRpts.optString(i);
			        rptsets.add(rpt);
			    }
			    
			    result.setRptNames(rptsets);
			}
			result.setMultiple(jsonObj.optBoolean("multiple"));
		}
		return result;
	}
    public String getObjectClass() {
        return this.getClass().getName();
    }
	
    private int format = FormatTypes.PDF.intType();
    private static final long serialVersionUID = -4196481472276078146L;

	public boolean isRunWithLinkedRpt() {
		return runWithLinkedRpt;
	}

	public void setRunWithLinkedRpt(boolean runWithLinkedRpt) {
		this.runWithLinkedRpt = runWithLinkedRpt;
	}

	public List getLcTitles() {
		return lcTitles;
	}

	public void setLcTitles(List lcTitles) {
		this.lcTitles = lcTitles;
	}
	public List getRptNames() {
	    return rptNames;
	}

	public void setRptNames(List rptNames) {
	    this.rptNames = rptNames;
	}
    
    public boolean isMultiple() {
        return multiple;
    }
    
    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

}
