/*
 * Extends FieldName with what a report parameter needs for input: a data type string, a bit mask
 * of options, the current value held in a FieldValue, a list of available values, cascading-chain
 * links and a format pattern. The single-value and multi-value accessors delegate to the
 * FieldValue created in the constructor. The is* type tests compare the type string, and
 * getDefaultPattern falls back to DatetimeFormatManager when no user format is set.
 */
package jet.webreport.beans;

import com.mirevo.web.util.DatetimeFormatManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Parameter extends FieldName implements Serializable{
	private static final long serialVersionUID = -4725146704485571343L;

	/**
     * Required
     */
    public static final transient int REQUIRED = 1;
    /**
     * Only Select
     */
    public static final transient int ONLYSELC = 1 << 1;
    /**
     * Referred by
     */
    public static final transient int REFERDBY = 1 << 2;
    /**
     * Multiple value
     */
    public static final transient int MULTIPLE = 1 << 3;

    /**
     * allowed value could be entered by user
     */
    private boolean isAllowed;

    /**
     * All is selected
	 */
	private boolean isAll;

    /**
     * permitted to select All value
     */
    private boolean isAllowAll;

    /**
     * if it's a cascading parameter
     */
    private boolean isCascading;

    /**
     * if it's first of the cascading parameters
     */
    private boolean isFirst;

    /** if it is bind column**/
    private boolean isBind;

    /**
     * Bit set of REQUIRED (1), ONLYSELC (2), REFERDBY (4) and MULTIPLE (8). For example, mask 9
     * makes isRequired and hasMultipleValue true and the other two false.
     */
    private int mask;

    /**
     * current value
     */
    private FieldValue value;

    /**
     * all possible values
     */
    private ArrayList values;

    /**
     * previous level in the cascading chain
     */
    private String previousLevel;

    /**
     * next level in the cascading chain
     */
    private String nextLevel;

    /**
     * chain id occurring in cascading parameters
     */
    private String chainID;

    /**
     * prompting info for param input
     */
    private String prompt;

    /**
     * data type
     */
    private String type;

    /**
     * user defined format pattern
     */
	private String userFormat = null;

    private boolean isAnonymous;

	/**
	 * Creates the FieldValue here so every value getter and setter can delegate to it without a
	 * null check.
	 */
	public Parameter(String name)
	{
        super(name);
        value = new FieldValue();
    }

	public String getDataType()
	{
		return type;
	}

	public void setDataType(String type)
	{
		this.type = type;
	}

	public String getRealValue()
	{
		return value.getRealValue();
	}

    public String[] getMultiRealValue() {
        return value.getMultiRealValue();
    }

	/**
	 * Sets the real values on the shared FieldValue. The display values are set separately through
	 * setDispValues.
	 */
	public void setRealValues(String[] elementValue)
	{
        value.setMultiRealValue(elementValue);
	}


	public String getDispValue()
	{
		return value.getDispValue();
	}

    public String[] getMultiDispValue() {
        return value.getMultiDispValue();
    }

    public void setDispValues(String[] elementValue)
	{
        value.setMultiDispValue(elementValue);
	}

	public List getAvailableValues()
	{
		return values;
	}

	/**
	 * Keeps the given list itself. getAvailableValues returns null until this is called.
	 */
	public void setAvailableValues(ArrayList array)
	{
		values = array;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	/**
	 * Replaces all option bits at once; no setter changes a single bit.
	 */
	public void setMask( int mask )
	{
		this.mask = mask;
	}

	public boolean isRequired()
	{
		return (mask & REQUIRED) != 0;
	}

	public boolean isOnlySelect()
	{
		return (mask & ONLYSELC) != 0;
	}

	public boolean isReferedBy()
	{
		return (mask & REFERDBY) != 0;
	}

	public boolean hasMultipleValue()
	{
		return (mask & MULTIPLE) != 0;
	}

	/**
	 * Type tests are exact, case-sensitive string matches, so a null or differently cased type
	 * makes all of them false.
	 */
	public boolean isInteger()
	{
		return "Integer".equals( type );
	}

	public boolean isNumber()
	{
		return "Number".equals( type );
	}

	public boolean isCurrency()
	{
		return "Currency".equals( type );
	}

	public boolean isString()
	{
		return "String".equals( type );
	}

	public boolean isBoolean()
	{
	    return "Boolean".equals( type );
	}

	public boolean isDate()
	{
		return "Date".equals( type );
	}

	public boolean isTime()
	{
		return "Time".equals( type );
	}

	public boolean isDateTime()
	{
		return "DateTime".equals( type );
	}

	public boolean isAllowTypeIn()
	{
		return isAllowed;
	}

	public void setAllowTypeIn(boolean allow)
	{
		isAllowed = allow;
	}

	public boolean isAll()
	{
		return isAll;
	}

	public void setAllSelected(boolean isAll)
	{
		this.isAll = isAll;
	}

	public boolean isAllowAll()
	{
		return isAllowAll;
	}

	public void setAllowAll(boolean allow)
	{
		isAllowAll = allow;
	}

	/**
	 * whether it is a cascading parameter
	 *
	 * @return true if cascading param
	 */
	public boolean isCascading()
	{
		return isCascading;
	}

	public String getChainID()
	{
		return chainID;
	}

	public String getPreviousLevel()
	{
		return previousLevel;
	}

	public String getNextLevel()
	{
		return nextLevel;
	}

	/**
	 * Sets all three chain fields and marks the parameter as cascading. Nothing in this class
	 * clears isCascading again.
	 */
	public void setCascadingInfo(String chainID, String previousLevel, String nextLevel)
	{
		this.previousLevel = previousLevel;
		this.nextLevel = nextLevel;
		this.chainID = chainID;

		isCascading = true;
	}

	public void setFirst(boolean first)
	{
		isFirst = first;
	}

	public boolean isFirst()
	{
		return isFirst;
	}

	public boolean isBindColumn()
	{
	    return this.isBind;
	}

	public void setBindColumn(boolean flag)
	{
	    this.isBind = flag;
	}

	public String getUserFormat()
	{
		return userFormat;
	}

	public void setUserFormat( String userFormat)
	{
	    this.userFormat = userFormat;
	}

	/**
	 * Returns userFormat when it is non-empty. Otherwise it asks DatetimeFormatManager for a
	 * pattern, using the inherited SQL type and both locale strings. The locale arguments are used
	 * only in that fallback.
	 */
	public String getDefaultPattern(String locale, String localeChart) {
		String defaultPattern = userFormat;
		if (this.userFormat == null || this.userFormat.length() == 0) {
			defaultPattern = DatetimeFormatManager.getDefaultPattern(userFormat, getSqlType(), locale, localeChart);
		}
		return defaultPattern;
	}


	public final boolean isAnonymous()
	{
		return this.isAnonymous;
	}

	public final void setIsAnonymous (boolean status)
	{
		this.isAnonymous = status;
	}
}
