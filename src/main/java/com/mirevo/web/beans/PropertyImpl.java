/*
 * Models one named property with an integer type code, a value object and a set of flags and
 * linked names, and converts it to and from a JSON object. The type code steers both directions:
 * setType installs a true/false enumeration for type 1, toJSONObject casts and formats the value
 * by type, and parse rebuilds the value by type from the "value" key. The typed accessors convert
 * whatever object is stored without consulting the type code. toJSONObject writes flags only when
 * they differ from their defaults, and parse falls back to those same defaults for absent keys.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class PropertyImpl implements Property {
	private String componentName;
	private String componentType;
	private String name;
	private int type;
	/**
	 * Its Java class has to match the type code, because toJSONObject casts it, for example to
	 * Color for type 2 and to Number for type 5; a mismatch raises ClassCastException.
	 */
	private Object value;
	private boolean canChangeByOther = false;
	private boolean changedByOther = false;
	/**
	 * -1 means unset: toJSONObject omits it and parse defaults to it.
	 */
	private int otherType = -1;
	private ChangeByOtherInfo currentChangeByOtherInfo;
	private List changeByOtherInfos;

	private String parent = null;
	private String child = null;
	private boolean renderProperty = false;
	private boolean oleControlProperty = false;

	private boolean disabled = false;

	public static final int CHANGE_BY_NORMAL_FORMULA = 0;
	public static final int CHANGE_BY_FLY_FORMULA = 1;
	public static final int CHANGE_BY_ANO_FORMULA = 2;

	public static final int CHANGE_BY_CTF_FORMULA = 3;

	/**
	 * enumeration set
	 */
	private Collection enumerationSet;
	private static final long serialVersionUID = 2321314305203088185L;

	/**
	 * The name is mandatory because hashCode and equals rely on it.
	 */
	public PropertyImpl(String name) {
		if (name == null)
			throw new IllegalArgumentException("The 'name' can not be null.");

		this.name = name;
	}

	public PropertyImpl(int type, String name, Object value) {
		this(name);
		setType(type);
		setValue(value);
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getComponentType() {
		return componentType;
	}

	public void setComponentType(String componentType) {
		this.componentType = componentType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;

		// boolean type: enumerate "true" and "false"
		if (type == 1) {
			// Arrays.asList gives a fixed-size list, so adding to this set later throws
			// UnsupportedOperationException. Other types leave any existing set unchanged.
			enumerationSet = Arrays.asList(new String[] { Boolean.TRUE.toString(),
					Boolean.FALSE.toString() });
		}
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * A String counts as true only for "true" in any letter case. Any other type, including null,
	 * gives false.
	 */
	public boolean booleanValue() {
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		else if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return false;
	}

	/**
	 * A non-numeric String throws NumberFormatException. A null or any other type gives NaN.
	 */
	public double doubleValue() {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		} else if (value instanceof String) {
			return Double.parseDouble((String) value);
		}

		return Double.NaN;
	}

	/**
	 * Strings go through Integer.parseInt, so "2.5" throws NumberFormatException. Doubles are
	 * truncated, so 2.9 gives 2. Boolean maps to 1 or 0, and anything else gives 0.
	 */
	public int intValue() {
		if (value instanceof Number)
			return ((Number) value).intValue();
		else if (value instanceof String) {
			return Integer.parseInt((String) value);
		} else if (value instanceof Boolean) {
			return booleanValue() ? 1 : 0;
		}

		return 0;
	}

	/**
	 * Differs from getStringValue only in HTML-escaping the toString fallback. Color and Double
	 * values are formatted the same way by both, and null gives an empty string.
	 */
	public String stringValue() {
		if (value instanceof Color) {
			return StringUtil.formatColor(((Color) value).getRGB());
		} else if (value instanceof Double) {
			return StringUtil.doubleToString((Double) value);
		}
		return value != null ? StringUtil.toHTMLString(value.toString()) : "";
	}

	public Color colorValue() {
		if (value instanceof Color) {
			return (Color) value;
		}

		return null;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getStringValue() {
		if (value instanceof Color) {
			return StringUtil.formatColor(((Color) value).getRGB());
		} else if (value instanceof Double) {
			return StringUtil.doubleToString((Double) value);
		}
		return value != null ? value.toString() : "";
	}

	/**
	 * Only a Boolean true yields the attribute; a String "true" gives an empty string.
	 */
	public String checkedFlag() {
		if (value instanceof Boolean) {
			if (((Boolean) value).booleanValue())
				return "checked=\"checked\"";
		}

		return "";
	}

	public boolean canChangeByOther() {
		return canChangeByOther;
	}

	public void setCanChangedByOther(boolean what) {
		canChangeByOther = what;
	}

	public boolean isChangedByOther() {
		return changedByOther;
	}

	public void setIsChangedByOther(boolean what) {
		changedByOther = what;
	}

	public int getOtherType() {
		return otherType;
	}

	public void setOtherType(int what) {
		otherType = what;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean what) {
		disabled = what;
	}

	public String disabledFlag() {
		return disabled ? "disabled=\"disabled\"" : "";
	}

	public boolean isParentProperty() {
		return parent != null;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String name) {
		parent = name;
	}

	public boolean isChildProperty() {
		return child != null;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String name) {
		child = name;
	}

	public boolean isRenderProperty() {
		return renderProperty;
	}

	public void setIsRenderProperty(boolean what) {
		renderProperty = what;
	}

	public boolean isOLEControlProperty() {
		return oleControlProperty;
	}

	public void setIsOLEControlProperty(boolean what) {
		oleControlProperty = what;
	}

	public Collection getEnumerationSet() {
		return enumerationSet;
	}

	public void setEnumerationSet(Collection enumerationSet) {
		this.enumerationSet = enumerationSet;
	}

	public ChangeByOtherInfo getCurrentChangeByOtherInfo() {
		return currentChangeByOtherInfo;
	}

	public void setCurrentChangeByOtherInfo(ChangeByOtherInfo what) {
		currentChangeByOtherInfo = what;
	}

	public List getChangeByOtherInfos() {
		return changeByOtherInfos;
	}

	public void setChangeByOtherInfos(List what) {
		changeByOtherInfos = what;
	}

	/**
	 * Compares only the name hash codes, so values and flags play no part in equality.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof PropertyImpl) {
			return hashCode() == obj.hashCode();
		}

		return false;
	}

	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Copies only the type, the name and the value reference; flags, component fields and change
	 * infos start at their defaults. setType runs again, so a type 1 copy gets a fresh true/false
	 * enumeration.
	 */
	public Property cloneIt() {
		return new PropertyImpl(type, name, value);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			// Falls back to Object's class@hash form if serialization fails.
			return super.toString();
		}
	}

	/**
	 * Optional keys appear only when set, so parse restores the same defaults for the keys left
	 * out. The method returns before writing "value" when value is null.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if (componentName != null)
			json.put("compName", componentName);
		if (componentType != null)
			json.put("compType", componentType);
		json.put("name", name);
		json.put("type", Integer.valueOf(type));
		if (disabled)
			json.put("disabled", Boolean.valueOf(disabled));
		if (changedByOther)
			json.put("change-by", Boolean.valueOf(changedByOther));
		if (canChangeByOther)
			json.put("canChangeBy", Boolean.valueOf(canChangeByOther));
		if (parent != null)
			json.put("parent", parent);
		if (child != null)
			json.put("child", child);
		if (renderProperty)
			json.put("render", Boolean.valueOf(renderProperty));
		if (oleControlProperty)
			json.put("ole", Boolean.valueOf(oleControlProperty));
		if (otherType != -1)
			json.put("other", Integer.valueOf(otherType));
		if (currentChangeByOtherInfo != null)
			json.put("otherInfo", currentChangeByOtherInfo.toJSONObject());
		if (changeByOtherInfos != null) {
			JSONArray arr = new JSONArray();
			for (ChangeByOtherInfo info : (List<ChangeByOtherInfo>) changeByOtherInfos) {
				arr.add(info.toJSONObject());
			}
			json.put("otherInfos", arr);
		}
		if (enumerationSet != null && !enumerationSet.isEmpty()) {
			json.put("ekeys", JSONArray.listToJSONArray(enumerationSet));
		}
		if (value == null) {
			return json;
		}

		// Each case casts or converts for its type code. Type 4 reparses the value's text as a
		// Double, type 5 accepts any Number, type 6 is HTML-escaped, and unknown codes fall back
		// to toString.
		switch (type) {
		case 1:
			json.put("value", (Boolean) value);
			break;
		case 2:
			json.put("value", StringUtil.formatColor(((Color) value).getRGB()));
			break;
		case 3:
			json.put("value", value);
			break;
		case 4:
			json.put("value", Double.valueOf(value.toString()));
			break;
		case 5:
			json.put("value", Double.valueOf(((Number) value).doubleValue()));
			break;
		case 6:
			json.put("value", StringUtil.toHTMLString((String) value));
			break;
		case 7:
			json.put("value", ((String) value));
			break;
		case 11:
			json.put("value", (Double) value);
			break;
		default:
			json.put("value", value.toString());
		}

		return json;
	}

	/**
	 * Returns null for null input. Absent flags take their defaults, and a missing "type" gives
	 * -1, which reaches the default branch and stores the value as a String.
	 */
	public static Property parse(JSONObject json) {
		PropertyImpl property = null;
		if (json != null) {
			String ident = json.optString("name");
			property = new PropertyImpl(ident);
			int type = json.optInt("type", -1);
			// setType runs before the value is set so that type 1 gets its true/false enumeration;
			// a later "enum" array replaces it.
			property.setType(type);
			property.componentName = json.optString("compName");
			property.componentType = json.optString("compType");
			property.setDisabled(json.optBoolean("disabled", false));
			property.setIsChangedByOther(json.optBoolean("change-by", false));
			property.setParent(json.optString("parent", null));
			property.setChild(json.optString("child", null));
			property.setIsRenderProperty(json.optBoolean("render", false));
			property.setIsOLEControlProperty(json.optBoolean("ole", false));
			property.setOtherType(json.optInt("other", -1));

			// Each info is built from its own nested JSON object by the ChangeByOtherInfo
			// constructor.
			if (json.containsKey("otherInfo")) {
				property.setCurrentChangeByOtherInfo(new ChangeByOtherInfo(json
						.getJSONObject("otherInfo")));
			}
			if (json.containsKey("otherInfos")) {
				List infos = new ArrayList();
				JSONArray arr = json.getJSONArray("otherInfos");
				for (int i = 0; i < arr.size(); i++) {
					infos.add(new ChangeByOtherInfo(arr.getJSONObject(i)));
				}
				property.setChangeByOtherInfos(infos);
			}

			switch (type) {
			case 1:
				property.setValue(json.optBoolean("value", false));
				break;
			case 2:
				// A parsed value of 0 becomes the fully transparent Color(0, true). Any other
				// value becomes opaque, because hasalpha false forces alpha to 255; for example,
				// 0x00FF0000 becomes opaque red.
				int argb = StringUtil.parseColor(json.optString("value", null));
				property.setValue(argb == 0 ? new Color(0, true) : new Color(argb, false));
				break;
			case 3:
				property.setValue(json.optString("value"));
				break;
			case 4:
			case 5:
			case 11:
				// optDouble is autoboxed to Double, which matches the Double cast that
				// toJSONObject applies for type 11.
				property.setValue(json.optDouble("value"));
				break;
			case 6:
				// Reverses the HTML escaping that toJSONObject applies to type 6.
				String image = json.optString("value");
				if (image != null)
					image = StringUtil.decodeHTMLString(image);
				property.setValue(image);
				break;
			case 7:
				property.setValue(json.optString("value"));
				break;
			default:
				property.setValue(json.optString("value"));
			}

			// An "enum" array replaces the enumeration with a new mutable list. Each element is
			// cast to String, so a non-string element throws ClassCastException.
			JSONArray jEnum = json.optJSONArray("enum");
			if (jEnum != null) {
				property.enumerationSet = new ArrayList();
				int size = jEnum.length();
				for (int i = 0; i < size; i++) {
					String key = (String) jEnum.opt(i);
					property.enumerationSet.add(key);
				}
			}
		}

		return property;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	/**
	 * Copies just the name and the render and OLE flags; the type stays 0 and the value stays
	 * null.
	 */
	public static PropertyImpl newInstance(Property p) {
		PropertyImpl newProp = new PropertyImpl(p.getName());
		newProp.setIsRenderProperty(p.isRenderProperty());
		newProp.setIsOLEControlProperty(p.isOLEControlProperty());
		return newProp;
	}
}
