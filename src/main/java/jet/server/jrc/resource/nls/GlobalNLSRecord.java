/*
 * Represents one localisation entry as a property key/value pair and converts between that pair
 * and typed fields. The type constant picks a key prefix from getTypePrefix. Display and format
 * records keep plain key and value strings. Font records keep the original face and size in the
 * key and the target face, size and relative flag in the value, joined by underscores. parse runs
 * parseColumn on the key before parseDisplay on the value, because the value layout depends on the
 * type the key produced, and getPropKey and getPropValue rebuild the strings. Identity in equals
 * and hashCode is the numeric id, not the contents.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;

import jet.cs.CSUtil;
import jet.server.api.nls.NLSType;
import jet.util.nls.NLSResource;

public class GlobalNLSRecord implements Serializable {

	/**
	 * Maps an NLSType onto the integer constants; a constant without a case keeps the initial
	 * TYPE_LABEL, so no NLSType maps to TYPE_FONT or TYPE_FORMAT, and a null argument throws
	 * NullPointerException from the enum switch.
	 */
	public static int getTypeIntValue(NLSType nlsType)
	{
		int ret = TYPE_LABEL;
		switch(nlsType)
		{
		case LABEL:
			ret = TYPE_LABEL;
			break;
		case COLUMN:
			ret = TYPE_COLUMN;
		break;
		case PROMPT:
			ret = TYPE_PROMPT;
		break;
		case TOC:
			ret = TYPE_TOC;
		break;
		case META:
			ret = TYPE_META;
		break;
		case TITLE:
			ret = TYPE_TITLE;
		break;
		case DISP:
			ret = TYPE_DISP;
		break;
		}
		return ret;
	}	
	
	/**
	 * Reverse of getTypeIntValue; TYPE_FONT, TYPE_FORMAT and any unknown number fall back to
	 * NLSType.LABEL, so converting those ints and back does not return the original value.
	 */
	public static NLSType getTypeByIntValue(int ret)
	{
		NLSType nlsType = NLSType.LABEL;
		switch(ret)
		{
		case TYPE_LABEL:
			nlsType = NLSType.LABEL;
			break;
		case TYPE_COLUMN:
			nlsType = NLSType.COLUMN;
		break;
		case TYPE_PROMPT:
			nlsType = NLSType.PROMPT;
		break;
		case TYPE_TOC:
			nlsType = NLSType.TOC;
		break;
		case TYPE_META:
			nlsType = NLSType.META;
		break;
		case TYPE_TITLE:
			nlsType = NLSType.TITLE;
		break;
		case TYPE_DISP:
			nlsType = NLSType.DISP;
		break;
		}
		return nlsType;
	}	
	
	/**
	 * for label
	 */
	public final static int TYPE_LABEL = 0;

	/**
	 * for column object
	 */
	public final static int TYPE_COLUMN = 1;

	/**
	 * for prompt string
	 */
	public final static int TYPE_PROMPT = 2;

	/**
	 * for table of contents
	 */
	public final static int TYPE_TOC = 3;

	/**
	 * for font mappings
	 */
	public final static int TYPE_FONT = 4;

	/**
	 * for metadata
	 */
	public final static int TYPE_META = 5;

	/**
	 * for title
	 */
	public final static int TYPE_TITLE = 6;

	/**
	 * for display mode
	 */
	public final static int TYPE_DISP = 7;
	
	/**
	 * for Parameter of category format
	 */
	public final static int TYPE_FORMAT = 8;
	
	// highest type index that is tried when parsing a property key
	private static final int MAX_TYPE_INDEX =NLSResource.KEYPREFIXES.length-1;

	/**
	 * Each known type has a prefix ending in an underscore, and any other number yields the number
	 * plus an underscore, for example 9 gives "9_". parseColumn tries these prefixes in index
	 * order, so the first one that matches decides the type.
	 */
	private static String getTypePrefix(int jtype) {
		switch (jtype) {
			case TYPE_LABEL:
				return "LBL_TXT_";
			case TYPE_COLUMN:
				return "COL_TXT_";
			case TYPE_PROMPT:
				return "PARAM_PROMPTTXT_";
			case TYPE_TOC:
				return "TOC_TXT_";
			case TYPE_FONT:
				return "FONT_TXT_";
			case TYPE_META:
				return "UNV_METADATA_";
			case TYPE_TITLE:
				return "OBJ_TITLE_";
			case TYPE_DISP:
				return "OBJ_DISP_";
			case TYPE_FORMAT:
				return "FMT_TXT_";
			default:
				return Integer.toString(jtype) + "_";
		}
	}
			
	/**
	 * Returns null when the key has no recognised prefix, when a font key has no underscore
	 * between face and size, when the value is null, or when a font value has fewer than three
	 * underscore-separated parts. It also returns null when any step throws, since every exception
	 * is caught here.
	 */
	public static GlobalNLSRecord parse(String propKey, String propValue) {
		try {
			GlobalNLSRecord rec = new GlobalNLSRecord();
			if (rec.parseColumn(propKey) && rec.parseDisplay(propValue)) {
				return rec;
			}
		} catch (Exception ex) {

		}
		return null;
	}

	public static String getPropKeyOfDisplay(int jtype, String key) {
		return getTypePrefix(jtype) + key;
	}

	public static String getPropKeyOfFormat(String key) {
		return getTypePrefix(TYPE_FORMAT) + key;
	}

	/**
	 * Font keys carry the original face and size, with size 0 written as the wildcard: ("Arial",
	 * 0) gives "FONT_TXT_Arial_*" and ("Arial", 10) gives "FONT_TXT_Arial_10".
	 */
	public static String getPropKeyOfFont(String orginalFontFace,
			int orginalFontSize) {
		return getTypePrefix(TYPE_FONT) + orginalFontFace
				+ CONCAT_CHAR 
     			+ (orginalFontSize == 0 ? WILDCARD_SIZE_CHAR : String
				.valueOf(orginalFontSize));
	}

	/**
	 * This is the value layout parseDisplay reads back: ("Tahoma", 2, true) gives "Tahoma_2_true".
	 */
	public static String getPropValueOfFont(String targetFontFace,
			int targetFontSize, boolean isRelativeFontSize) {
		return targetFontFace + CONCAT_CHAR + targetFontSize + CONCAT_CHAR + isRelativeFontSize;
	}

	/**
	 * The id is the sole basis of equals and hashCode and is set only through the protected setId,
	 * so records never given an id keep 0 and compare equal to one another.
	 */
	private int id;

	public int getId() {
		return id;
	}

	protected void setId(int id) {
		this.id = id;
	}

	private boolean isModified = false;

	/**
	 * return the ismodified
	 */
	public boolean isModified() {
		return isModified;
	}

	/**
	 * set the ismodified
	 * 
	 * @param isModified
	 */
	protected void setIsModified(boolean isModified) {
		this.isModified = isModified;
	}

	/**
	 * Stays -1 until a constructor or parse assigns a type; a record left at -1 gets the key
	 * prefix "-1_" from getTypePrefix.
	 */
	private int type = -1;

	private String key = "";

	private String value = "";

	private String orginalFontFace = "";

	private int orginalFontSize = 0;

	private String targetFontFace = "";

	private int targetFontSize = 0;

	private boolean isRelativeFontSize = false;

	public final static String CONCAT_CHAR = "_";

	public final static String WILDCARD_SIZE_CHAR = "*";

	/**
	 * Used by parse, which fills the fields afterwards through parseColumn and parseDisplay, and
	 * chained by the public constructors.
	 */
	private GlobalNLSRecord() {
	}

	/**
	 * for display texts of the given type
	 */
	public GlobalNLSRecord(int jtype, String key, String value) {
		this();
		setType(jtype);
		setKey(key);
		setValue(value);
	}

	/**
	 * for font
	 */
	public GlobalNLSRecord(String orginalFontFace, int orginalFontSize,
			String targetFontFace, int targetFontSize, boolean isRelativeFontSize) {
		this();
		setType(TYPE_FONT);
		setOrginalFontFace(orginalFontFace);
		setOrginalFontSize(orginalFontSize);
		setTargetFontFace(targetFontFace);
		setTargetFontSize(targetFontSize);
		setIsRelativeFontSize(isRelativeFontSize);
	}

	public GlobalNLSRecord(String jkey, String jvalue) {
		this();
		setType(TYPE_FORMAT);
		setKey(jkey);
		setValue(jvalue);
	}

	/**
	 * Font records rebuild their key from the original face and size; every other type is the type
	 * prefix plus the key.
	 */
	public String getPropKey() {
		if (isFontMap())
			return getPropKeyOfFont(getOrginalFontFace(),
					getOrginalFontSize());
		else if (isFormatMap())
			return getPropKeyOfFormat(getKey());
		else
			return getPropKeyOfDisplay(getType(), getKey());
	}

	/**
	 * Font records ignore the value field and rebuild the value from the target face, size and
	 * relative flag; other types return the value, with null turned into an empty string.
	 */
	public String getPropValue() {
		String v = getValue();
		if (isFontMap())
			v = getPropValueOfFont(getTargetFontFace(), getTargetFontSize(),
					isRelativeFontSize());
		return (v == null ? "" : v);
	}

	/**
	 * Takes the first prefix from index 0 to MAX_TYPE_INDEX that starts the key and keeps the
	 * remainder. A font remainder is split at its first underscore, so "Arial_10" gives face
	 * "Arial" and the text "10" for CSUtil.parseInt with fallback 0; a remainder without an
	 * underscore fails. Format and display types keep the whole remainder as the key. Null input
	 * or no matching prefix returns false and sets nothing.
	 */
	private boolean parseColumn(String column) {
		int xtype = -1;
		String xkey = null;
		if (column != null) {
			for (int i = 0; i <= MAX_TYPE_INDEX; i++) {
				String prefix = getTypePrefix(i);
				if (column.startsWith(prefix)) {
					xtype = i;
					xkey = column.substring(prefix.length());
					break;
				}
			}
		}
		if (xtype > -1 && xkey != null) {
			if (xtype == TYPE_FONT) {
				String[] f_s = xkey.split(CONCAT_CHAR,2);
				if (f_s.length==2) {
					setType(xtype);
					setOrginalFontFace(f_s[0]);
					setOrginalFontSize(CSUtil.parseInt(f_s[1], 0));
					return true;
				}
			} else if (xtype == TYPE_FORMAT) {
				setType(TYPE_FORMAT);
				setKey(xkey);
				return true;
			} else {
				setType(xtype);
				setKey(xkey);
				return true;
			}
		}
		return false;
	}

	/**
	 * Must run after parseColumn because the type chosen there decides the layout. A font value
	 * needs at least two underscores: "Tahoma_2_true" gives face "Tahoma", size text "2" and flag
	 * text "true", and anything after the second underscore stays in the flag text. Every other
	 * type stores the whole string as the value.
	 */
	private boolean parseDisplay(String display) {
		if (display == null)
			return false;
		if (isFontMap()) {
			String[] f_s = display.split(CONCAT_CHAR,3);
			if (f_s.length==3) {
				setTargetFontFace(f_s[0]);
				setTargetFontSize(CSUtil.parseInt(f_s[1], 0));
				setIsRelativeFontSize(CSUtil.getBoolean(f_s[2], false));
				return true;
			} else {
				return false;
			}
		} else if (isFormatMap()) {
			setValue(display);
			return true;
		}
		setValue(display);
		return true;
	}

	public String toString() {
		// A label record with id 0, key "title" and value "Hello" prints as
		// "NLS#0[LBL_TXT_title=Hello]".
		return "NLS#" + id + "[" + getPropKey() + "=" + getPropValue() + "]";
	}

	public int hashCode() {
		return id;
	}

	public boolean equals(Object otherRec) {
		if (this == otherRec)
			return true;
		if (otherRec instanceof GlobalNLSRecord) {
			return id == (((GlobalNLSRecord) otherRec).id);
		}
		return false;
	}

	/**
	 * Compares the rebuilt property keys, so records with different ids but the same type and key
	 * match.
	 */
	public boolean equalsNLSKey(Object otherRec) {
		if (otherRec instanceof GlobalNLSRecord) {
			return (getPropKey().equals(((GlobalNLSRecord) otherRec)
					.getPropKey()));
		}
		return false;
	}

	/**
	 * The cast is reached only after equalsNLSKey has confirmed a GlobalNLSRecord, because &&
	 * short-circuits.
	 */
	public boolean equalsNLS(Object otherRec) {
		return equalsNLSKey(otherRec)
				&& getPropValue().equals(
						((GlobalNLSRecord) otherRec).getPropValue());
	}

	public int getType() {
		return type;
	}

	public void setType(int itype) {
		type = itype;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The key, value and face setters reject null, so getPropKey and getPropValue never
	 * concatenate the text "null" from these fields.
	 */
	public void setKey(String key) {
		if (key == null)
			throw new NullPointerException();
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		if (value == null)
			throw new NullPointerException();
		this.value = value;
	}

	public boolean isFontMap() {
		return type == TYPE_FONT;
	}

	public boolean isFormatMap() {
		return type == TYPE_FORMAT;
	}

	public String getOrginalFontFace() {
		return orginalFontFace;
	}

	public void setOrginalFontFace(String orginalFontFace) {
		if (orginalFontFace == null)
			throw new NullPointerException();
		this.orginalFontFace = orginalFontFace;
	}

	public int getOrginalFontSize() {
		return orginalFontSize;
	}

	public void setOrginalFontSize(int orginalFontSize) {
		this.orginalFontSize = orginalFontSize;
	}

	public String getTargetFontFace() {
		return targetFontFace;
	}

	public void setTargetFontFace(String targetFontFace) {
		if (targetFontFace == null)
			throw new NullPointerException();
		this.targetFontFace = targetFontFace;
	}

	public void setTargetFontSize(int targetFontSize) {
		this.targetFontSize = targetFontSize;
	}

	public int getTargetFontSize() {
		return targetFontSize;
	}

	/**
	 * A relative size is an offset from the original: original 10 with target 2 gives 12, while a
	 * non-relative target of 2 gives 2.
	 */
	public int getAbsoluteTargetFontSize() {
		return isRelativeFontSize ? orginalFontSize + targetFontSize
				: targetFontSize;
	}

	public boolean isRelativeFontSize() {
		return isRelativeFontSize;
	}

	public void setIsRelativeFontSize(boolean isRelativeFontSize) {
		this.isRelativeFontSize = isRelativeFontSize;
	}
	
	
}
