/*
 * Describes a page size and its margins, held either in inches (media type 1) or in pixels (media
 * type 0), together with an orientation and a paper type name. convert switches the stored numbers
 * between the two units in place, using the client resolution from Context. toJSONObject and parse
 * map the fields to keys such as "media", "orient", "width" and "margin_top". The field defaults
 * describe an A4 sheet of 8.27 by 11.69 inches with 0.16-inch margins.
 */
package com.mirevo.web.beans;

import com.mirevo.web.Context;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

public final class PageDef implements PageSizeInfo {

	/**
	 * 1 means the numbers are inches and 0 means pixels; other values are stored, but convert
	 * leaves the numbers unchanged for them.
	 */
	private int mediaType = 1;
	
	private String typeName = "A4";
	
	private int orientation = 0;
	
	private double width = 8.27;

	private double height = 11.69;

	private double marginTop = 0.16;

	private double marginLeft = 0.16;
	
	private double marginBottom = 0.16;
	
	private double marginRight = 0.16;

	private static final long serialVersionUID = -5729476669025702713L;

	
	public PageDef(int mediaType){
		this.mediaType = mediaType;
	}

	/**
	 * A default-constructed page starts in inches.
	 */
	public PageDef(){
		this(1);
	}
	
	public String getObjectClass() {
		return this.getClass().getName();
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public double getMarginTop() {
		return marginTop;
	}
	public void setMarginTop(double marginTop) {
		this.marginTop = marginTop;
	}
	public double getMarginLeft() {
		return marginLeft;
	}
	public void setMarginLeft(double marginLeft) {
		this.marginLeft = marginLeft;
	}
	public double getMarginBottom() {
		return marginBottom;
	}
	public void setMarginBottom(double marginBottom) {
		this.marginBottom = marginBottom;
	}
	public double getMarginRight() {
		return marginRight;
	}
	public void setMarginRight(double marginRight) {
		this.marginRight = marginRight;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	
	public PageDef convert(int mediaType){
		// Converting to the current unit returns this object untouched. Otherwise the object is
		// changed in place and returned, so every holder of this reference sees the new unit.
		if (mediaType == this.mediaType) {
			return this;
		}

		// mediaType is set to the target before branching, so each branch tests the unit being
		// converted to. A target other than 0 or 1 changes only mediaType.
		this.mediaType = mediaType;
		
		// The resolution is read on every call, so converting back and forth under a different
		// client resolution does not restore the original numbers.
		int resolution = Context.getClientResolution();
		if (this.mediaType == 1) {//convert pixel to inch
			// Pixel values are truncated to int before conversion, so a width of 793.7 is
			// converted as 793; each inch result is then rounded to two decimals.
			this.width = round2(Unit.convertPixelToInch((int)this.width, resolution));
			this.height = round2(Unit.convertPixelToInch((int)this.height, resolution));
			this.marginTop = round2(Unit.convertPixelToInch((int)this.marginTop, resolution));
			this.marginRight = round2(Unit.convertPixelToInch((int)this.marginRight, resolution));
			this.marginBottom = round2(Unit.convertPixelToInch((int)this.marginBottom, resolution));
			this.marginLeft = round2(Unit.convertPixelToInch((int)this.marginLeft, resolution));
		} else if (this.mediaType == 0) {//convert inch to pixel
			// When converting to pixels, no rounding is applied here; the values are stored as
			// Unit.convertInchToPixel returns them.
			this.width = Unit.convertInchToPixel(this.width, resolution);
			this.height = Unit.convertInchToPixel(this.height, resolution);
			this.marginTop = Unit.convertInchToPixel(this.marginTop, resolution);
			this.marginRight = Unit.convertInchToPixel(this.marginRight, resolution);
			this.marginBottom = Unit.convertInchToPixel(this.marginBottom, resolution);
			this.marginLeft = Unit.convertInchToPixel(this.marginLeft, resolution);
		}
		return this;
	}

	private static double round2(double val){
		// Rounds to two decimal places through PageTypes.round.
		return PageTypes.round(val, 2);
	}
	
	public String toString(){
		try {
			return this.toJSONObject().toString();
		} catch (Exception e) {
			return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Only typeName can be left out; the media, orientation, size and margin numbers are
		// always written.
		if (this.typeName != null) {
			json.put("type", this.typeName);
		}
		
		json.put("media", Integer.valueOf(this.mediaType));
		json.put("orient", Integer.valueOf(this.orientation));
		json.put("width", Double.valueOf(this.width));
		json.put("height", Double.valueOf(this.height));

		json.put("margin_top", Double.valueOf(this.marginTop));
		json.put("margin_left", Double.valueOf(this.marginLeft));
		json.put("margin_bottom", Double.valueOf(this.marginBottom));
		json.put("margin_right", Double.valueOf(this.marginRight));
		
		return json;
	}
	
	public static PageDef parse(String rqs) throws JSONException {
		// The JSONObject constructor throws JSONException for malformed text.
		JSONObject json = new JSONObject(rqs);
		return parse(json);
	}
	
	/**
	 * A null input returns null. The defaults for absent keys differ from the constructor: type
	 * becomes "" rather than "A4", and margins become 0 rather than 0.16, while width and height
	 * match. Numbers are taken as-is in whatever unit "media" names, with no conversion.
	 */
	public static PageDef parse(JSONObject json) {
		PageDef pd = null;
		if (json != null) {
			pd = new PageDef();
			pd.typeName = json.optString("type", "");
			pd.mediaType = json.optInt("media", 1);
			pd.orientation = json.optInt("orient", 0);
			pd.width = json.optDouble("width", 8.27);
			pd.height = json.optDouble("height", 11.69);
			pd.marginTop = json.optDouble("margin_top", 0);
			pd.marginLeft = json.optDouble("margin_left", 0);
			pd.marginBottom = json.optDouble("margin_bottom", 0);
			pd.marginRight = json.optDouble("margin_right", 0);
		}
		return pd;
	}
}
