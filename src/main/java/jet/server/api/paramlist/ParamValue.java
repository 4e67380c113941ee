package jet.server.api.paramlist;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One parameter of a parameter list: its name, type, values and their display values, and free
 * attributes.
 */
public class ParamValue implements Serializable {
	private String name;
	private String type;
	private String[] value;
	private String[] displayValue;
	private Map<String, String> attributes;

	/**
	 * The arrays are kept as given, not copied; later changes to them show through the getters.
	 */
	public ParamValue(String name, String type, String[] value, String[] displayValue) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.displayValue = displayValue;
	}

	/**
	 * A null value or display value becomes a null array, not an array holding null.
	 */
	public ParamValue(String name, String type, String value, String displayValue) {
		this(name, type, value == null ? null : new String[] { value },
				displayValue == null ? null : new String[] { displayValue });
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String[] getValue() {
		return value;
	}

	public String[] getDisplayValue() {
		return displayValue;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Returns null when no attribute was ever set or the key is absent.
	 */
	public String get(String key) {
		return attributes == null ? null : attributes.get(key);
	}

	/** a null value is ignored */
	public void set(String key, String value) {
		// The map is made even when value is null, so after any set call getAttributes is never
		// null.
		if (attributes == null)
			attributes = new HashMap<String, String>();
		if (value != null)
			attributes.put(key, value);
	}
}
