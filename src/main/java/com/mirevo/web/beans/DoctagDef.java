/*
 * Describes a document tag: its id, name, path, thumbnail, panel and mask flags, page size, style,
 * and the label elements for the cover, content and back pages. parse builds an instance from
 * JSON, reading its fields, the page object and three label arrays, and toJSONObject writes most
 * of these back. The element lists are created on first add, so their getters return null until
 * then. cloneIt copies field references, so a clone shares its element collections and page size
 * object with the original.
 */
package com.mirevo.web.beans;

import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class DoctagDef implements DocumentInfo{
	
	/**
	 * Bit flags for the mask: MARK_ALL is 0x01 | 0x02 = 3.
	 */
	public static final int MARK_NONE = 0;
	public static final int MARK_BACK = 0x01;
	public static final int MARK_COVER = 0x02;
    public static final int MARK_ALL = MARK_BACK | MARK_COVER;
	
	private String id;
	private String name;
	private String realPath;
	private String thumb;
	private boolean multiPanels;
	private int mask = MARK_NONE;
	private boolean clearByOther;
	/**
	 * Each of these three lists stays null until its add method first runs.
	 */
	private Collection coverPageElements;
	private Collection contentPageElements;
	private Collection backPageElements;
	private PageSizeInfo pageSizeInfo;
	private String reportStyle;
	
	public DoctagDef(String id){
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getRealPath(){
		return this.realPath;
	}
	
	public void setRealPath(String realPath){
		this.realPath = realPath;
	}
	
	public String getThumb(){
		return this.thumb;
	}
	
	public void setThumb(String thumb){
		// The regex "\\\\" matches one backslash, so every backslash becomes a forward slash; null
		// passes through.
		thumb = (thumb != null)? thumb.replaceAll("\\\\", "/") : thumb;
		this.thumb = thumb;
	}
	
	public boolean isMultiPanels(){
		return this.multiPanels;
	}
	
	public void setMultiPanels(boolean multiPanels){
		this.multiPanels = multiPanels;
	}
	
	public int getMask() {
		return this.mask;
	}
	
	public void setMask(int mask){
		// Bits outside the two flags are dropped: 7 is stored as 3, and 4 as 0.
		this.mask = mask & MARK_ALL;
	}
	
	public Collection getCoverPageElements(){
		return this.coverPageElements;
	}

	public void addCoverPageElement(LabelDef label){
		if(this.coverPageElements == null){
			coverPageElements = new ArrayList();
		}
		coverPageElements.add(label);
	}

	public Collection getContentPageElements(){
		return this.contentPageElements;
	}

	public void addContentPageElement(LabelDef label){
		if(this.contentPageElements == null){
			contentPageElements = new ArrayList();
		}
		contentPageElements.add(label);
	}

	public Collection getBackPageElements() {
	  return this.backPageElements;
	}
  
	public void addBackPageElement(LabelDef label) {
	  if(this.backPageElements == null){
			backPageElements = new ArrayList();
		}
		backPageElements.add(label);
	}

    public PageSizeInfo getPageSizeInfo(){
      return this.pageSizeInfo;
    }
  
    public void setPageSizeInfo(PageSizeInfo pageSizeInfo){
      this.pageSizeInfo = pageSizeInfo;
    }
    
    public String getReportStyle(){
    	return reportStyle;
    }
    
    public void setReportStyle(String reportStyle){
    	this.reportStyle = reportStyle;
    }
    
	/**
	 * The collections and page size object are shared, not copied, so adding a label through
	 * either instance changes both.
	 */
	public DoctagDef cloneIt(){
		DoctagDef doctag = new DoctagDef(this.id);
		
		doctag.name = this.name;
		doctag.realPath = this.realPath;
		doctag.thumb = this.thumb;
		doctag.multiPanels = this.multiPanels;
		doctag.coverPageElements = this.coverPageElements;
		doctag.contentPageElements = this.contentPageElements;
		doctag.backPageElements = this.backPageElements;
        doctag.pageSizeInfo = this.pageSizeInfo;
        doctag.reportStyle= this.reportStyle;
        doctag.clearByOther = this.clearByOther;
		return doctag;
	}

	public String getObjectClass(){
		return this.getClass().getName();
	}

	/**
	 * Any exception falls back to the default class@hash form, so printing never throws.
	 */
	public String toString(){
		try {
			return this.toJSONObject().toString();
		}catch(Exception e){
			return this.getClass().getName()+"@"+Integer.toHexString(this.hashCode());
		}
	}

	/**
	 * Writes id, name, thumb, multi, mask and clearByOther every time; the element collections are
	 * put as they are, and only when they are non-null.
	 */
	public JSONObject toJSONObject() throws JSONException {
	  JSONObject obj = new JSONObject();
		obj.put("id",this.id);
		obj.put("name",this.getName());
		obj.put("thumb",this.getThumb());
		obj.put("multi",this.isMultiPanels());
		obj.put("mask",this.getMask());
		obj.put("clearByOther", clearByOther);
		if(coverPageElements != null){
			obj.put("cover",coverPageElements);
		} 
		if(contentPageElements != null){
			obj.put("content",contentPageElements);
		} 
		if(backPageElements != null) {
		  obj.put("back",backPageElements);
		}
    if(pageSizeInfo != null) {
      obj.put("page",pageSizeInfo.toJSONObject());
    }
    // A null style is left out, but the "" that parse assigns by default is written as an empty
    // "style".
    if(this.reportStyle != null){
    	obj.put("style",this.reportStyle);
    }
		return obj;
	}
	
	/**
	 * Text that is not a valid JSON object makes the JSONObject constructor throw JSONException.
	 */
	public static DoctagDef parse(String str) throws JSONException{
		JSONObject jobj = new JSONObject(str);
		return parse(jobj);
	}

	/**
	 * Returns null for a null object; otherwise the id goes through Tools.parseID and is stored in
	 * that parsed string form.
	 */
	public static DoctagDef parse(JSONObject jobj){
		DoctagDef dt = null; 
		if(jobj != null){
			String doctagId = jobj.optString("id", null);
			doctagId = Tools.parseID(doctagId).toString();
			dt = new DoctagDef(doctagId);
			dt.setName(jobj.optString("name", null));
			dt.setRealPath(jobj.optString("path", null));
			dt.setThumb(jobj.optString("thumb", null));
			dt.setMultiPanels(jobj.optBoolean("multi"));
			dt.setMask(jobj.optInt("mask", MARK_NONE));
			// A missing "style" becomes "" rather than null, and a missing "multi" or
			// "clearByOther" becomes false.
			dt.setReportStyle(jobj.optString("style",""));
			dt.setClearByOther(jobj.optBoolean("clearByOther", false));
			JSONObject pageSizeInfoJobj = jobj.optJSONObject("page");
			if(pageSizeInfoJobj != null){
				dt.setPageSizeInfo(PageDef.parse(pageSizeInfoJobj));
			}
      
			// Array entries that are not JSON objects are skipped, so the label count can be lower
			// than the array length.
			JSONArray coverPageArray = jobj.optJSONArray("cover");
	        if(coverPageArray != null){
	          for(int i = 0, s = coverPageArray.length(); i < s; i++){
	        	JSONObject ljobj = coverPageArray.optJSONObject(i);
	        	if(ljobj != null){
	        		dt.addCoverPageElement(LabelDef.parse(ljobj));
	        	}
	          }
	        }
	       
	        JSONArray contentPageArray = jobj.optJSONArray("content");
	        if(contentPageArray != null){
	          for(int i = 0, s = contentPageArray.length(); i < s; i++){
	        	JSONObject ljobj = contentPageArray.optJSONObject(i);
	        	if(ljobj != null){
	        		dt.addContentPageElement(LabelDef.parse(ljobj));
	        	}
	          }
	        }
	        
	        JSONArray backPageArray = jobj.optJSONArray("back");
	        if(backPageArray != null){
	          for(int i = 0, s = backPageArray.length(); i < s; i++){
	        	JSONObject ljobj = backPageArray.optJSONObject(i);
	        	if(ljobj != null){
	        		dt.addBackPageElement(LabelDef.parse(ljobj));
	        	}
	          }
	        }
		}
		return dt;
	}

	private static final long serialVersionUID = -6626435628810794299L;

	public boolean isClearByOther() {
		return clearByOther;
	}

	public void setClearByOther(boolean clearByOther) {
		this.clearByOther = clearByOther;
	}
	
}
