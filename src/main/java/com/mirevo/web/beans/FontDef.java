/*
 * Holds font settings and converts them to and from JSON. fontStyle is a bit set built from BOLD
 * and ITALIC. effects holds a single code from 1 to 5, in which OUTLINED_SHADOWED means both
 * outlined and shadowed, and the outlined and shadowed setters move between these codes.
 * Strikeout, underline, effects, rotation and shearing use -1 for unset: toJSONObject omits them,
 * and parse restores -1 when a key is missing. The colour is written and read as text through
 * StringUtil.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

public final class FontDef implements JSONObject.JSONObjectable, Serializable {
	//font style
	public static final transient int BOLD = 1;
	/**
	 * ITALIC is 2, so bold together with italic gives a fontStyle of 3.
	 */
	public static final transient int ITALIC = 1 << 1;
	
	//font effects
	public static final transient int EMBOSSED = 1;
	public static final transient int ENGRAVED = 2;
	public static final transient int OUTLINED = 3;
	public static final transient int SHADOWED = 4;
	public static final transient int OUTLINED_SHADOWED = 5;
	
	private String fontName = "Default";
	private int fontStyle = 0;
	private int fontSize = 12;
	private int fontColor = 0xFF000000;
	private int strikeout = -1;
	private int underline = -1;
	private int effects = -1;
	private int rotation = -1;
	private int shearing = -1;

	private static final long serialVersionUID = -3395971354824037315L;
	
	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}	

	public void setFontStyle(int style) {
		fontStyle = style;
	}
	
	public boolean isFontBold() {
		return (fontStyle & BOLD) != 0;
	}
	
	public void setFontBold(boolean isBold) {
		if (isBold)
			fontStyle |= BOLD;
		else
			fontStyle &= ~BOLD;
	}
	
	public boolean isFontItalic() {
		return (fontStyle & ITALIC) != 0;
	}
	
	public void setFontItalic(boolean isItalic) {
		if (isItalic)
			fontStyle |= ITALIC;
		else
			fontStyle &= ~ITALIC;
	}
	
	public int getFontStrikeOut() {
		return strikeout;
	}
	
	/**
	 * Only codes above 0 count as set, so both 0 and the unset value -1 read as false.
	 */
	public boolean isFontStrikeOut() {
		return strikeout > 0;
	}

	/**
	 * The boolean form stores only 1 or 0. Any other code needs the int overload.
	 */
	public void setFontStrikeOut(boolean isCross) {
		if (isCross)
			strikeout = 1;
		else
			strikeout = 0;
	}

	public void setFontStrikeOut(int styleCode) {
		strikeout = styleCode;
	}
	
	public int getFontUnderLine() {
		return underline;
	}

	public boolean isFontUnderLine() {
		return underline > 0;
	}

	/**
	 * Setting true stores code 4. isFontUnderLine accepts any positive code, so other codes set
	 * through the int overload also read as underlined.
	 */
	public void setFontUnderLine(boolean isUnder) {
		if (isUnder)
			underline = 4;
		else
			underline = 0;
	}

	public void setFontUnderLine(int styleCode) {
		underline = styleCode;
	}
	
	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	
	public int getFontRotation() {
		return rotation;
	}

	public void setFontRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getFontShearing() {
		return shearing;
	}

	public void setFontShearing(int shearing) {
		this.shearing = shearing;
	}
	
	public int getFontEffects() {
		return effects;
	}
	
	public void setFontEffectes(int effects) {
		this.effects = effects;
	}
	
	public boolean isFontEmbossed() {
		return effects == EMBOSSED;
	}

	public void setFontEmbossed(boolean isEmbossed) {
		// Clearing stores 0 whatever effect was set before. For example, after
		// setFontEngraved(true), calling setFontEmbossed(false) also removes the engraving.
		if (isEmbossed)
			effects = EMBOSSED;
		else
			effects = 0;
	}

	public boolean isFontEngraved() {
		return effects == ENGRAVED;
	}
	
	public void setFontEngraved(boolean isEngraved) {
		if (isEngraved)
			effects = ENGRAVED;
		else
			effects = 0;
	}
	
	public boolean isFontOutlined() {
		return effects == OUTLINED || effects == OUTLINED_SHADOWED;
	}
	
	public boolean isFontShadowed() {
		return effects == SHADOWED || effects == OUTLINED_SHADOWED;
	}

	/**
	 * Keeps any shadow. Starting from SHADOWED (4), true gives 5. Clearing from 5 gives 4, leaves
	 * 4 as it is, and turns any other code into 0.
	 */
	public void setFontOutlined(boolean isOutlined) {
		if (isOutlined) {
			if (isFontShadowed())
				effects = OUTLINED_SHADOWED;
			else
				effects = OUTLINED;
		}
		else {
			if (effects == OUTLINED_SHADOWED)
				effects = SHADOWED;
			else if (effects != SHADOWED)
				effects = 0;
		}
	}

	/**
	 * Mirrors setFontOutlined. Starting from OUTLINED (3), true gives 5. Clearing from 5 gives 3,
	 * leaves 3 as it is, and turns any other code into 0.
	 */
	public void setFontShadowed(boolean isShadowed) {
		if (isShadowed) {
			if (isFontOutlined())
				effects = OUTLINED_SHADOWED;
			else
				effects = SHADOWED;
		}
		else {
			if (effects == OUTLINED_SHADOWED)
				effects = OUTLINED;
			else if (effects != OUTLINED)
				effects = 0;
		}
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("name", fontName);
		obj.put("style", new Integer(fontStyle));
		obj.put("size", new Integer(fontSize));
		obj.put("color", StringUtil.formatColor(fontColor));
		if (strikeout != -1)
			obj.put("strikeout", new Integer(strikeout));
		if (underline != -1)
			obj.put("underline", new Integer(underline));
		if (effects != -1)
			obj.put("effects", new Integer(effects));
		if (rotation != -1)
			obj.put("rotation", new Integer(rotation));
		if (shearing != -1)
			obj.put("shearing", new Integer(shearing));
		return obj;
	}

	/**
	 * Returns null for null input. A missing name becomes null rather than Default, and a missing
	 * size becomes optInt's default rather than the field default of 12.
	 */
	public static FontDef parse(JSONObject jsObj) {
		FontDef ret = null;
		if (jsObj != null) {
			ret = new FontDef();
			ret.setFontName(jsObj.optString("name", null));
			ret.setFontStyle(jsObj.optInt("style"));
			ret.setFontSize(jsObj.optInt("size"));
			ret.setFontColor(StringUtil.parseColor(jsObj.optString("color")));
			ret.setFontStrikeOut(jsObj.optInt("strikeout", -1));
			ret.setFontUnderLine(jsObj.optInt("underline", -1));
			ret.setFontEffectes(jsObj.optInt("effects", -1));
			ret.setFontRotation(jsObj.optInt("rotation", -1));
			ret.setFontShearing(jsObj.optInt("shearing", -1));
		}
		return ret;
	}
}
