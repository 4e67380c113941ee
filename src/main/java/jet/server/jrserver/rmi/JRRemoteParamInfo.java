/*
 * Exports one ParamInfo over RMI on the server's fixed port. Clients can read a report parameter's
 * definition, options and limits, set its locale, value and encoding, and validate candidate
 * values. Every method forwards to the single wrapped ParamInfo, so setters change state shared by
 * all holders of this remote reference. Most lookups come in pairs, one taking a Locale and one
 * without, and only check and validateValue declare RptServerException, which they pass through.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * ParamInfo. Call this class to get information from parameter.
 */ 

public class JRRemoteParamInfo extends UnicastRemoteObject implements RemoteParamInfo {
    
    
    /**
     * The single parameter every call reads or changes; set once by the constructor.
     */
    private ParamInfo paramInfo = null;
    
    /**
     * Constructor with parameter ParamInfo instance.
     * @param pInfo The ParamInfo instance.
     */
    public JRRemoteParamInfo(final ParamInfo pInfo) throws RemoteException {
        // Port from the fixed RMI port setting via CSUtil.parseInt, with 0 as the second argument;
        // port 0 lets RMI choose.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.paramInfo = pInfo;
    }

	public String getName() throws RemoteException {
		return paramInfo.getName();
	}

	public String getType() throws RemoteException {
		return paramInfo.getType();
	}

	public String getPrompt() throws RemoteException {
		return paramInfo.getPrompt();
	}
	
    /**
     * Stored on the wrapped parameter, not on this wrapper, so every client of this remote object
     * shares it.
     */
    public void setLocale(final Locale locale) throws RemoteException {
        paramInfo.setLocale(locale);
    }

    public Locale getLocale() throws RemoteException {
        return paramInfo.getLocale();
    }

	public String getDefaultValue() throws RemoteException {
		return paramInfo.getDefaultValue();
	}

	/**
	 * The default date is returned as a long, exactly as the wrapped parameter gives it.
	 */
	public long getDefaultDateValue() throws RemoteException {
		return paramInfo.getDefaultDateValue();
	}

	public boolean isColumn() throws RemoteException {
		return paramInfo.isColumn();
	}

	public boolean isDistinct() throws RemoteException {
		return paramInfo.isDistinct();
	}

	public boolean isRequired() throws RemoteException {
		return paramInfo.isRequired();
	}

	/**
	 * Locale and locale-free forms are separate calls on the wrapped object; this wrapper adds no
	 * fallback between them.
	 */
	public Vector getDisplayValues(final Locale locale) throws RemoteException {
		return paramInfo.getDisplayValues(locale);
	}
	
	public Vector getDisplayValues() throws RemoteException {
		return paramInfo.getDisplayValues();
	}
	
	public Vector getValueOptions(final Locale locale) throws RemoteException {
		return paramInfo.getValueOptions(locale);
	}

	public Vector getValueOptions() throws RemoteException {
		return paramInfo.getValueOptions();
	}

	/**
	 * Single and array forms of setValue both forward unchanged; this wrapper does no validation
	 * of the value before passing it on.
	 */
	public void setValue(final String value) throws RemoteException {
		paramInfo.setValue(value);
	}
	
	public void setValue(final String[] value) throws RemoteException {
		paramInfo.setValue(value);
	}	

    public String getMaxLimit(final Locale locale) throws RemoteException {
        return paramInfo.getMaxLimit(locale);
    }
    
    public String getMaxLimit() throws RemoteException {
        return paramInfo.getMaxLimit();
    }    
	
    public String getMinLimit(final Locale locale) throws RemoteException {
        return paramInfo.getMinLimit(locale);
    }
    
    public String getMinLimit() throws RemoteException {
        return paramInfo.getMinLimit();
    }    	
	
	public String getUserFormat() throws RemoteException {
		return paramInfo.getUserFormat();
	}
	
    public String getDefaultDateFormat() throws RemoteException {
        return paramInfo.getDefaultDateFormat();
    }	
	
	public void setEncoding(final String encoding) throws RemoteException {
		paramInfo.setEncoding(encoding);
	}

	public boolean isParameters() throws RemoteException {
		return paramInfo.isParameters();
	}
	
	public boolean isReferedBy() throws RemoteException {
    	return paramInfo.isReferedBy();
    }

	public Vector getReferedBy() throws RemoteException {
        return paramInfo.getReferedBy();
    }
    
    public boolean isReferOther() throws RemoteException {
        return paramInfo.isReferOther();
    }

	public String getBoundSQL() throws RemoteException {
		return paramInfo.getBoundSQL();
	}
	
    public boolean isDynamicDateParameter() throws RemoteException {
       return paramInfo.isDynamicDateParameter();
   }

    /**
     * The long value and the locale are both passed through; the locale-free form below is a
     * separate call on the wrapped parameter.
     */
    public String getDynamicDisplayValue(final long value, final Locale locale) throws RemoteException {
        return paramInfo.getDynamicDisplayValue(value, locale);
    }
    
    public String getDynamicDisplayValue(final long value) throws RemoteException {
        return paramInfo.getDynamicDisplayValue(value);
    }
    
    public boolean isHideParameterWhenSingleValueReturn() throws RemoteException {
        return paramInfo.isHideParameterWhenSingleValueReturn();
    }

    /**
     * The two-dimensional literal array is returned as given by the wrapped parameter.
     */
    public String[][] getBooleanLiteral() throws RemoteException {
        return paramInfo.getBooleanLiteral();
    }
    
    public boolean isMultiple() throws RemoteException {
        return paramInfo.isMultiple();
    }

    public boolean isAllowAll() throws RemoteException {
        return paramInfo.isAllowAll();
    }

    public boolean isCascading() throws RemoteException {
        return paramInfo.isCascading();
    }

    public String getPreviousLevel() throws RemoteException {
        return paramInfo.getPreviousLevel();
    }

    public String getNextLevel() throws RemoteException {
        return paramInfo.getNextLevel();
    }

    public boolean isSetAsParameter() throws RemoteException {
        return paramInfo.isSetAsParameter();
    }
    
    public boolean isAllowTypeIn() throws RemoteException
    {
        return paramInfo.isAllowTypeIn();
    }
    
    /**
     * The out-of-range rule comes back as a raw int from the wrapped parameter.
     */
    public int getWhenOutOfRange() throws RemoteException
    {
        return paramInfo.getWhenOutOfRange();
    }

    /**
     * Returns whatever the wrapped parameter reports as invalid among the given values; this
     * wrapper only forwards.
     */
    public String[] detectInvalidValues(String[] values) throws RemoteException
    {
        return paramInfo.detectInvalidValues(values);
    }

    /**
     * check and validateValue let RptServerException reach the caller unchanged rather than
     * wrapping it in RemoteException.
     */
    public void check(String value) throws RptServerException, RemoteException
    {
        paramInfo.check(value);
    }

    public String validateValue(String value) throws RptServerException, RemoteException
    {
        return paramInfo.validateValue(value);
    }

    public boolean isGetValueFromAPI() throws RemoteException
    {
        return paramInfo.isGetValueFromAPI();
    }

    public Vector getValueList() throws RemoteException {
        return paramInfo.getValueList();
    }
    
    /**
     * Forwarded unchanged like the rest; the wrapper caches nothing.
     */
    public boolean needNLSDisplayValue() throws RemoteException
    {
        return paramInfo.needNLSDisplayValue();
    }
}
