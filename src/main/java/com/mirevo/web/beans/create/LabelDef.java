/*
 * A label element of a layout: an Atom whose real value is the caption, plus a font, alignment
 * codes, a background color, text flags, a size and coordinates. toJSONObject starts from the JSON
 * that Atom builds and adds its own keys. parse creates the label from the real key, lets
 * Atom.parse fill in the inherited state, then reads each of its own keys with a default. Width
 * and height use -1 for unset and are left out of the JSON in that case; the alignment codes are
 * left out only when they are -1.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.FontDef;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class LabelDef extends Atom implements ResultObject {
	private FontDef fontDef;
	/**
	 * Alignment codes default to 0. A value of -1 suppresses the key in toJSONObject, but parse
	 * restores 0 for a missing key, so -1 comes back as 0 after a round trip.
	 */
	private int verticalAlignment = 0;
	private int horizontalAlignment = 0;
	/**
	 * Kept as an int and converted to and from the bgcolor string by StringUtil.formatColor and
	 * StringUtil.parseColor.
	 */
	private int backColor = 0;
	private boolean wordWrap;
	/**
	 * Whether the label automatically adjusts to fit its width.
	 */
	private boolean autoFit; // 是否自动适应宽度
	/**
	 * Whether all HTML tags are stripped from the text.
	 */
	private boolean ignoreHtmlTag; // 去掉所有HTML标记
	/**
	 * -1 means no explicit size, both here and in parse.
	 */
	private int width = -1;
	private int height = -1;
	private int x = 0;
	private int y = 0;
	/**
	 * "absolute" is also the parse default, so a missing key matches a new label.
	 */
	private String position = "absolute";

	private static final long serialVersionUID = -3664416036946593174L;
	
	/**
	 * Creates a label def with a default font.
	 * 
	 * @param caption The label def caption
	 */
	public LabelDef(String caption) {
		super();

		// The caption becomes the single element of the Atom's real value array. A null caption
		// still produces a one-element array holding null.
		setRealValue(new String[] { caption });
		// Every label starts with a default FontDef, so getFontDef returns non-null unless
		// setFontDef(null) is called.
		this.fontDef = new FontDef();
	}

	public FontDef getFontDef() {
		return fontDef;
	}

	public void setFontDef(FontDef fontDef) {
		this.fontDef = fontDef;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(int verticalAlignment) {
		this.verticalAlignment = verticalAlignment;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.horizontalAlignment = horizontalAlignment;
	}

	public boolean isWordWrap() {
		return wordWrap;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public boolean isAutoFit() {
		return autoFit;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public boolean isIgnoreHtmlTag() {
		return ignoreHtmlTag;
	}

	public void setIgnoreHtmlTag(boolean ignoreHtmlTag) {
		this.ignoreHtmlTag = ignoreHtmlTag;
	}

	public int getBackColor() {
		return backColor;
	}

	public void setBackColor(int color) {
		this.backColor = color;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
	
	public String getObjectClass() {
		return getClass().getName();
	}

	public JSONObject toJSONObject() throws JSONException {
		// The Atom keys come first and the label's own keys are added to the same object.
		JSONObject obj = super.toJSONObject();

		if (verticalAlignment != -1) {
			obj.put("valign", verticalAlignment);
		}
		if (horizontalAlignment != -1) {
			obj.put("halign", horizontalAlignment);
		}
		
		obj.put("bgcolor", StringUtil.formatColor(backColor));
		
		obj.put("wordwrap", Boolean.valueOf(wordWrap));
		obj.put("autofit", Boolean.valueOf(autoFit));
		obj.put("ignore-html", Boolean.valueOf(ignoreHtmlTag));
		
		if (fontDef != null) {
			obj.put("font", getFontDef().toJSONObject());
		}

		if (width != -1) {
			obj.put("width", width);
		}
		if (height != -1) {
			obj.put("height", height);
		}
		obj.put("x", x);
		obj.put("y", y);
		obj.put("position", position);

		return obj;
	}

	public static LabelDef parse(String objStr) throws JSONException {
		return parse(new JSONObject(objStr));
	}

	public static LabelDef parse(JSONObject obj) {
		LabelDef labelDef = null;
		
		if (obj != null) {
			String real = obj.optString("real", null);
			// The caption is passed through the constructor before Atom.parse runs on the same
			// instance to fill in the rest of the inherited state.
			labelDef = new LabelDef(real);
			
			Atom.parse(obj, labelDef);
			
			labelDef.setHorizontalAlignment(obj.optInt(
					"halign", 0));
			labelDef.setVerticalAlignment(obj.optInt(
					"valign", 0));
			// bgcolor is read without a default, so what a missing key becomes is decided by
			// StringUtil.parseColor.
			labelDef.setBackColor(StringUtil.parseColor(obj.optString("bgcolor")));
			
			labelDef.setWordWrap(obj.optBoolean("wordwrap", false));
			labelDef.setAutoFit(obj.optBoolean("autofit", false));
			labelDef.setIgnoreHtmlTag(obj.optBoolean("ignore-html", false));
			
			FontDef fontDef = FontDef.parse(obj.optJSONObject("font"));
			// The parsed font replaces the constructor's default only when it is non-null, so a
			// label without a usable font key keeps its default FontDef.
			if (fontDef != null) {
				labelDef.setFontDef(fontDef);
			}
			
			labelDef.setWidth(obj.optInt("width", -1));
			labelDef.setHeight(obj.optInt("height", -1));

			labelDef.setX(obj.optInt("x", 0));
			labelDef.setY(obj.optInt("y", 0));
			labelDef.setPosition(obj.optString("position", "absolute"));
		}
		
		return labelDef;
	}
}
