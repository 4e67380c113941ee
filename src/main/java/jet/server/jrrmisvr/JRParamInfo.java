/*
 * Adapts a RemoteParamInfo to the local ParamInfo interface. It gives callers a report parameter's
 * description (name, type, prompt, defaults, limits, value lists, cascading levels, reference
 * links) and lets them set its locale, encoding and values. Every method forwards to the
 * same-named remote method with unchanged arguments. Most methods log a RemoteException via
 * ServiceLogger and return a neutral value instead: null for objects, false for booleans, 0 for
 * numbers, while void setters simply return. check and validateValue instead rethrow the failure
 * as RptServerException, so validation does not pass silently when the remote call fails.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Vector;

import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

public class  JRParamInfo implements ParamInfo {
	/**
	 * Set once by the constructor and used by every method. It is not checked for null, and the
	 * resulting NullPointerException is not caught by the RemoteException handlers.
	 */
	private RemoteParamInfo remoteParamInfo = null;
	public JRParamInfo( RemoteParamInfo remote)
	{
		remoteParamInfo = remote;
	}
	public String getName( )
	{
		try
		{
			return remoteParamInfo.getName();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getType( )
	{
		try
		{
			return remoteParamInfo.getType();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getPrompt( )
	{
		try
		{
			return remoteParamInfo.getPrompt();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The wrapper keeps no copy of the locale, so the value getLocale returns is always read back
	 * from the remote object.
	 */
	public void setLocale( Locale locale )
	{
		try
		{
			remoteParamInfo.setLocale(locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public Locale getLocale( )
	{
		try
		{
			return remoteParamInfo.getLocale();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDefaultValue( )
	{
		try
		{
			return remoteParamInfo.getDefaultValue();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns 0 after a logged RemoteException, which callers cannot tell apart from a real
	 * default of 0.
	 */
	public long getDefaultDateValue( )
	{
		try
		{
			return remoteParamInfo.getDefaultDateValue();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public boolean isColumn( )
	{
		try
		{
			return remoteParamInfo.isColumn();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isDistinct( )
	{
		try
		{
			return remoteParamInfo.isDistinct();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * A failed call reports false, so a required parameter looks optional when the remote call
	 * throws RemoteException.
	 */
	public boolean isRequired( )
	{
		try
		{
			return remoteParamInfo.isRequired();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public Vector getDisplayValues( Locale locale )
	{
		try
		{
			return remoteParamInfo.getDisplayValues(locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * This locale-free overload calls the remote overload without a locale, so any locale applied
	 * is chosen by the remote object, not by this wrapper.
	 */
	public Vector getDisplayValues( )
	{
		try
		{
			return remoteParamInfo.getDisplayValues();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getValueOptions( Locale locale )
	{
		try
		{
			return remoteParamInfo.getValueOptions(locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getValueOptions( )
	{
		try
		{
			return remoteParamInfo.getValueOptions();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setValue( String value )
	{
		try
		{
			remoteParamInfo.setValue(value);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The array form passes the reference straight through, with no null or length check on this
	 * side.
	 */
	public void setValue( String[] value )
	{
		try
		{
			remoteParamInfo.setValue(value);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public String getMaxLimit( Locale locale )
	{
		try
		{
			return remoteParamInfo.getMaxLimit(locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMaxLimit( )
	{
		try
		{
			return remoteParamInfo.getMaxLimit();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMinLimit( Locale locale )
	{
		try
		{
			return remoteParamInfo.getMinLimit(locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getMinLimit( )
	{
		try
		{
			return remoteParamInfo.getMinLimit();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserFormat( )
	{
		try
		{
			return remoteParamInfo.getUserFormat();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDefaultDateFormat( )
	{
		try
		{
			return remoteParamInfo.getDefaultDateFormat();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void setEncoding( String encoding )
	{
		try
		{
			remoteParamInfo.setEncoding(encoding);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean isParameters( )
	{
		try
		{
			return remoteParamInfo.isParameters();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isReferedBy( )
	{
		try
		{
			return remoteParamInfo.isReferedBy();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public Vector getReferedBy( )
	{
		try
		{
			return remoteParamInfo.getReferedBy();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isReferOther( )
	{
		try
		{
			return remoteParamInfo.isReferOther();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getBoundSQL( )
	{
		try
		{
			return remoteParamInfo.getBoundSQL();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isDynamicDateParameter( )
	{
		try
		{
			return remoteParamInfo.isDynamicDateParameter();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Both display-value overloads pass the long unchanged; the text for it is produced entirely
	 * on the remote side.
	 */
	public String getDynamicDisplayValue( long value, Locale locale )
	{
		try
		{
			return remoteParamInfo.getDynamicDisplayValue(value,locale);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getDynamicDisplayValue( long value )
	{
		try
		{
			return remoteParamInfo.getDynamicDisplayValue(value);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isHideParameterWhenSingleValueReturn( )
	{
		try
		{
			return remoteParamInfo.isHideParameterWhenSingleValueReturn();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String[][] getBooleanLiteral( )
	{
		try
		{
			return remoteParamInfo.getBooleanLiteral();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isMultiple( )
	{
		try
		{
			return remoteParamInfo.isMultiple();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isAllowAll( )
	{
		try
		{
			return remoteParamInfo.isAllowAll();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isCascading( )
	{
		try
		{
			return remoteParamInfo.isCascading();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public String getPreviousLevel( )
	{
		try
		{
			return remoteParamInfo.getPreviousLevel();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getNextLevel( )
	{
		try
		{
			return remoteParamInfo.getNextLevel();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean isSetAsParameter( )
	{
		try
		{
			return remoteParamInfo.isSetAsParameter();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isAllowTypeIn( )
	{
		try
		{
			return remoteParamInfo.isAllowTypeIn();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 0 is both the fallback after a logged failure and a possible real result, so a 0 here does
	 * not prove the call succeeded.
	 */
	public int getWhenOutOfRange( )
	{
		try
		{
			return remoteParamInfo.getWhenOutOfRange();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return 0;
	}

	/**
	 * Returns null after a logged failure, so a null result does not by itself mean that no values
	 * were rejected.
	 */
	public String[] detectInvalidValues( String[] values )
	{
		try
		{
			return remoteParamInfo.detectInvalidValues(values);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Unlike the getters, this rethrows failures. The RemoteException is logged, then wrapped with
	 * its message and cause in RptServerException, so callers that handle validation errors also
	 * see transport failures.
	 */
	public void check( String value ) throws RptServerException
	{
		try
		{
			remoteParamInfo.check(value);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e.getMessage(),e);
		}
	}

	/**
	 * Handles failures the same way as check. There is no fallback return, because the
	 * RemoteException path always throws.
	 */
	public String validateValue( String value ) throws RptServerException
	{
		try
		{
			return remoteParamInfo.validateValue(value);
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e.getMessage(),e);
		}
		
	}

	public boolean isGetValueFromAPI( )
	{
		try
		{
			return remoteParamInfo.isGetValueFromAPI();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	public Vector getValueList( )
	{
		try
		{
			return remoteParamInfo.getValueList();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean needNLSDisplayValue( )
	{
		try
		{
			return remoteParamInfo.needNLSDisplayValue();
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

}
