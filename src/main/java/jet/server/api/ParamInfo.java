/*
 * Describes one report parameter and checks values against it: type, prompt, defaults, limits,
 * value options, display values, cascading links and flags such as required, multiple and
 * allow-all. Several lookups come in pairs, one with a Locale argument and one without.
 */
package jet.server.api;

import java.util.Locale;
import java.util.Vector;

public interface ParamInfo {

	public String getName();
	
	public String getType();

	public String getPrompt();
	
    void setLocale(Locale locale);
    
	public Locale getLocale();
	
	public String getDefaultValue();
	
	public long getDefaultDateValue();
	
	public boolean isColumn();
	
	public boolean isDistinct();
	
	public boolean isRequired();
	
	public Vector getValueOptions(Locale locale);
	
	public Vector getValueOptions();
	
	public Vector getDisplayValues(Locale locale);
	
	public Vector getDisplayValues();
	
	public void setEncoding(String encoding);
	
	public void setValue(String value);
	
	public void setValue(String[] body);
	
	public String getMaxLimit(Locale locale);
	
	public String getMaxLimit();
	
	public String getMinLimit(Locale locale);
	
	public String getMinLimit();
	
	public String getUserFormat();
	
	public String getDefaultDateFormat();
	
	public boolean isParameters();
	
	public boolean isReferedBy();
	
	public Vector getReferedBy();
	
	public boolean isReferOther();
	
	public String getBoundSQL();
	
	/**
	 * Values of dynamic date parameters are passed to getDynamicDisplayValue as long numbers.
	 */
	public boolean isDynamicDateParameter();
	
	public String getDynamicDisplayValue(long value, Locale locale);
	
	public String getDynamicDisplayValue(long value);
	
	public boolean isHideParameterWhenSingleValueReturn();
	
	public String[][] getBooleanLiteral();
	
	public boolean isMultiple();
	
	public boolean isAllowAll();
	
	public boolean isCascading();
	
	public String getPreviousLevel();
	
	public String getNextLevel();
	
	public boolean isSetAsParameter();
	
	public boolean isAllowTypeIn();
	
	/**
	 * Out-of-range handling is reported as an int code.
	 */
	public int getWhenOutOfRange();
	
	public String[] detectInvalidValues(String[] wantedValues);
	
	/**
	 * check returns nothing and can signal failure only by throwing RptServerException, while
	 * validateValue also returns a String.
	 */
	public void check(String paramValue)  throws RptServerException;
	
	public String validateValue(String paramValue) throws RptServerException;
	
	public boolean isGetValueFromAPI();
	
	public Vector<String[]> getValueList();
	
	public boolean needNLSDisplayValue();

}
