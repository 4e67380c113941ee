package jet.webreport.beans;

import java.io.Serializable;

/**
 * A value of a column or parameter: its real values and the values displayed for them.
 */
public class FieldValue implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Real and displayed values are kept in two parallel arrays. The setters store the arrays they
	 * are given, without copying.
	 */
	private String[] multiRealValue;
	private String[] multiDispValue;

	public String[] getMultiRealValue() {
		return multiRealValue;
	}

	public void setMultiRealValue(String[] multiRealValue) {
		this.multiRealValue = multiRealValue;
	}

	public String[] getMultiDispValue() {
		return multiDispValue;
	}

	public void setMultiDispValue(String[] multiDispValue) {
		this.multiDispValue = multiDispValue;
	}

	/** The first real value, or null when there is none. */
	public String getRealValue() {
		// A null array and an empty one both read as no value.
		return multiRealValue == null || multiRealValue.length == 0 ? null : multiRealValue[0];
	}

	/** The first displayed value, or null when there is none. */
	public String getDispValue() {
		return multiDispValue == null || multiDispValue.length == 0 ? null : multiDispValue[0];
	}
}
