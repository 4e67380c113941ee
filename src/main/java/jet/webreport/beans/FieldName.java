package jet.webreport.beans;

import java.io.Serializable;

/**
 * A column of a report element: its mapping name and its display name, with its
 * SQL type, precision, scale, format pattern and field type flags (1, 2, 4).
 */
public class FieldName implements Comparable, Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String dispName;
	private int sqlType;
	private int precision;
	private int scale;
	private String formatPattern;
	private int fieldType;

	/**
	 * The display name starts as the mapping name.
	 */
	public FieldName(String name) {
		this(name, name);
	}

	public FieldName(String name, String dispName) {
		this.name = name;
		this.dispName = dispName;
	}

	public String getName() {
		return name;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getFormatPattern() {
		return formatPattern;
	}

	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	/** Ordered by the display name. */
	public int compareTo(Object o) {
		// String.valueOf turns a null display name into the text "null", so it sorts as that word
		// and does not throw.
		return String.valueOf(dispName).compareTo(String.valueOf(((FieldName) o).dispName));
	}

	/** Two field names are equal when they map the same column. */
	public boolean equals(Object o) {
		// Equality and hashCode use the mapping name only, while compareTo uses the display name.
		// A TreeSet would therefore take two columns sharing a display name as one.
		return o instanceof FieldName && String.valueOf(name).equals(String.valueOf(((FieldName) o).name));
	}

	public int hashCode() {
		return String.valueOf(name).hashCode();
	}
}
