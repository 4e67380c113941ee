package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.RptServerException;

/**
 * Remote view of one report parameter. It covers locale-dependent option and display values, value
 * limits, cascading and reference links between parameters, and validation of values supplied from
 * outside. Methods that have a Locale overload and a no-argument form return the locale-specific
 * values and the default ones respectively.
 */
public interface  RemoteParamInfo extends Remote
{
	/**
	 * Return the name of this parameter.
	 * @return the name of this parameter
	 */
	public String getName( ) throws RemoteException;
	
	/**
	 * Return the type of this parameter.
	 * @return the type of this parameter
	 */
	public String getType( ) throws RemoteException;
	
	/**
	 * Return the prompt message of this parameter.
	 * The prompt message can be used as label to describle the parameter
	 * @return the prompt message of this parameter
	 */
	public String getPrompt( ) throws RemoteException;
	
	/**
	 * Set locale of this parameter.
	 * @param locale the locale of this parameter
	 */
	public void setLocale( Locale locale ) throws RemoteException;
	
	/**
	 * Return the locale of this parameter.
	 * @return the locale of this parameter
	 */
	public Locale getLocale( ) throws RemoteException;
	
	/**
	 * Return the default value of this parameter.
	 * @return the default value string of this parameter
	 */
	public String getDefaultValue( ) throws RemoteException;
	
	/**
	 * Return the default date value of this parameter(if it exists)
	 * @return the default date value of this parameter
	 */
	public long getDefaultDateValue( ) throws RemoteException;
	
	/**
	 * Return whether this parameter is column
	 * @return true if this parameter is column
	 */
	public boolean isColumn( ) throws RemoteException;

	/**
	 * Return whether this parameter is multi-distinct parameters
	 * @return true if this parameter is multi-distinct parameter
	 */
	public boolean isDistinct( ) throws RemoteException;
	
	/**
	 * Return whether this parameter is required parameter name
	 * @return true if this parameter is required
	 */
	public boolean isRequired( ) throws RemoteException;
	
	/**
	 * Return the parameter's string value in locale variant for list parameter
	 * 
	 * @param locale of this parameter used
	 * @return Return the option values string vector of this parameter
	 */
	public Vector getValueOptions( Locale locale ) throws RemoteException;
	
	/**
	 * Return the parameter's string value in default variant for list parameter
	 * @return Return the option values string vector of this parameter
	 */
	public Vector getValueOptions( ) throws RemoteException;
	
	/**
	 * Return the parameter's displays value depending on the locale.
	 * @param locale of this parameter used
	 * @return Return the parameter's displays value depending on the locale
	 */
	public Vector getDisplayValues( Locale locale ) throws RemoteException;
	
	/**
	 * Return the parameter's displays in default variant value.
	 * @return Return the parameter's displays value.
	 */
	public Vector getDisplayValues( ) throws RemoteException;
	
	/**
	 * Set the report encoding to this parameter.
	 * This method should be called before fix the report connection properties 
	 * after retrieving the important report properties
	 * @param encoding the report encoding
	 */
	public void setEncoding( String encoding ) throws RemoteException;
	
	/**
	 * Set a parameter's single value
	 * @param value : the new value which will be set as the parameter value.
	 */
	public void setValue( String value ) throws RemoteException;

	/**
	 * Set a parameter's array of values
	 * @param values : the new values which will be set as the parameter value arrays.
	 */
	public void setValue( String[] values ) throws RemoteException;

	/**
	 * Return the max limit string in locale definition of this parameter.
	 * @return the max limit string in locale definition of this parameter
	 */
	public String getMaxLimit( Locale locale ) throws RemoteException;
	
	/**
	 * Return the max limit string in default definition of this parameter.
	 * @return the max limit string in default definition of this parameter
	 */
	public String getMaxLimit( ) throws RemoteException;
	
	/**
	 * Return the min limit string in locale definition of this parameter.
	 * @return the min limit string in locale definition of this parameter
	 */
	public String getMinLimit( Locale locale ) throws RemoteException;
	
	/**
	 * Return the min limit string in default definition of this parameter.
	 * @return the min limit string in default definition of this parameter
	 */
	public String getMinLimit( ) throws RemoteException;

	/**
	*  This is used to return format setting provided by end user in design time.
	*  @return string or null is no format is set.
	*/
	public String getUserFormat( ) throws RemoteException;
	
	/**
	 * Return default date format for this parameter.
	 * floor end date values to the specified extend when compute min or max date parameter.
	 * @return default date format parameter
	 */
	public String getDefaultDateFormat( ) throws RemoteException;
	
	
	/**
	 * Return the status of parameter or not
	 * 
	 * @return true if the ParamInfo for Parameter, false otherwise
	 */
	public boolean isParameters( ) throws RemoteException;
	
	/**
	 * Return the status of this parameter is referred by other parameter group or not
	 * @return true if the paramiter is referred.
	 */
	public boolean isReferedBy( ) throws RemoteException;
	/**
	 * if this paramter is referred by other parameters, return the parameter names
	 * 
	 * @return A Vector of String which represents the refer parameter names
	 */
	public Vector getReferedBy( ) throws RemoteException;
	/**
	 * Return the if this paramter is refer to other paramter or not.
	 * @return true if this paramter is refer to other paramter
	 */
	public boolean isReferOther( ) throws RemoteException;
	/**
	 * Return a string value which is used by server side to refer the ResultParam in side complex parameter.
	 * @return A string which is used by server side to refer the ResultParam in side complex parameter or
	 * null if current ParamInfo is not the ResultParam
	 */
	public String getBoundSQL( ) throws RemoteException;
	
	/**
	 * Check whether it's the date parameter for dynamic date and time
	 * @return true it's the date parameter for dynamic date and time
	 */
	public boolean isDynamicDateParameter() throws RemoteException;
	
	/**
	 * Get the dynamic display value for the date and time parameter
	 * @param lValue - the date value to be converted
	 * @param lcl - the locale used to generate the end date and start date for such as "week to date"
	 * @return the dynamic display value for the date and time parameter
	 */
	public String getDynamicDisplayValue( long lValue, Locale lcl ) throws RemoteException;
	
	/**
	 * Get the dynamic display value for the date and time parameter
	 * @param lValue - the date value to be converted
	 * @return the dynamic display value for the date and time parameter
	 */
	public String getDynamicDisplayValue( long lValue ) throws RemoteException;

	
	/**
	 * Whether to hide the parameters when there is just one value options for filter parameter
	 * @return true if to hide parameter when single value return.
	 */
	public boolean isHideParameterWhenSingleValueReturn( ) throws RemoteException;
	
	/**
	 * Get the parameters value for boolean literal
	 * @return the parameters value for boolean literal
	 */
	public String[][] getBooleanLiteral( ) throws RemoteException;
	
	/**
	 * Get if multiple values are allowed
	 * @return return true, if multiple value is supported for both dataset and filter parameter
	 */
	public boolean isMultiple( ) throws RemoteException;
	
	/**
	 * Return if need a ALL option value
	 * @return return true, if ALL option is required.
	 */
	public boolean isAllowAll( ) throws RemoteException;

	/**
	 * Return if this parameter is Cascading parameter or not
	 * @return return true, if this is a Cascading parameter
	 */
	public boolean isCascading( ) throws RemoteException;

	/**
	 * Return previous level name if this parameter is Cascading parameter, or return null
	 * @return return current name
	 */
	public String getPreviousLevel( ) throws RemoteException;
	
	/**
	 * Return next level name if this parameter is Cascading parameter, or return null
	 * @return return current name
	 */
	public String getNextLevel( ) throws RemoteException;
	
	/**
	 * Return the flag that indicates the filter parameter match to a report parameter or complex parameter
	 * @return true if this filter parameter match to a report parameter or complex parameter
	 */
	public boolean isSetAsParameter( ) throws RemoteException;
	
	/**
	 * Return the flag that indicates whether user is allowed to type in values for parameter
	 * @return true if user is allowed to type in values for parameter
	 */
	public boolean isAllowTypeIn( ) throws RemoteException;

	/**
	 * Return the flag that indicates which value will be used as parameter value. 
	 * The mostly used case is the value provided by user is not in the list of value options
	 * @return the flag for values out of the range of value options
	 */
	public int getWhenOutOfRange( ) throws RemoteException;

	/**
	 * Detect the invalid values in the specified values for parameter
	 * such as there are more than one value but not multiple for parameter
	 * or the value is not in the range of value options for parameter
	 * The mostly used case is the value provided by user is not in the list of value options
	 * @return the invalid values
	 */
	public String[] detectInvalidValues( String[] values ) throws RemoteException;
	
	/**	
	 * Check if the values provided by servlet is applied to validation rule
	 * 
	 * @param value
	 * @throws RptServerException, RemoteException
	 */
	public void check( String value ) throws RptServerException, RemoteException;
	/**
	 * Check if the values provided by servlet is applied to validation rule
	 * 
	 * @param value
	 * @throws RptServerException, RemoteException
	 */	
	public String validateValue( String value ) throws RptServerException, RemoteException;

	
	
	/**
	 * Return if the parameter's value is determined in servlet instead of viewer.
	 * for some situation, there are to much values in the parameter, so it's better
	 * to pass an end date to the viewer
	 */
	public boolean isGetValueFromAPI( ) throws RemoteException;
	
	/**
	 * Return the value list for the parameter which is determined in servlet instead of viewer.
	 * The value list is made up of groups of values. Each group contains two values which is included in the original
	 * value list, and one string which represents the position of the two values in the value list. The position
	 * string can be either "middle" or "last". If the status string is "last", then the current value is greater
	 * that any of the values in current group.
	 * @return  the value list for specific parameter if the value is determined in servlet
	 *          or null if the value is determined in viewer 
	 */	
	public Vector<String[]> getValueList( ) throws RemoteException;
	
	/**
	 * Return if there is a need to get the NLS display value information from the value list.
	 * This method is useful for below situations:
	 * (1)the parameter's value is determined in servlet instead of viewer. 
	 * (2)use the special editor like the CalcParamEditor which needs to determine
	 *    the NLS display values when initializing
	 * (3)the input values are determined by the previous parameters
	 * (4)basic DataType
	 * @return  true if need via API, also with Value List. Otherwise, false. 
	 */
	public boolean needNLSDisplayValue( ) throws RemoteException;
}
