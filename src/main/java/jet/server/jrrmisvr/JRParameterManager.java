/*
 * Adapts a remote parameter manager to the local ParameterManager interface. Each call is
 * forwarded to the stub passed to the constructor, and each RemoteParamInfo that comes back is
 * wrapped in a new JRParamInfo, so callers only see local types. Hashtable results are rebuilt
 * under the same keys, and Vector results keep the remote order. A RemoteException is logged
 * through ServiceLogger and rethrown as RptServerException, except in clear, which only logs it.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;
import jet.server.api.rmi.RemoteParameterManager;

public class JRParameterManager implements ParameterManager
{
	/**
	 * Set once in the constructor and never replaced; a null stub is not checked and only shows up
	 * as a NullPointerException on the first call.
	 */
	private RemoteParameterManager remoteManager = null;

	public JRParameterManager(RemoteParameterManager manager)
	{
		this.remoteManager = manager;
	}

	public boolean haveParameters() throws RptServerException
	{
		try
		{
			return remoteManager.haveParameters();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Copies the remote table into a new Hashtable, keeping each key and wrapping each value.
	 * Every key must be a String and every value a RemoteParamInfo, or the casts throw
	 * ClassCastException.
	 */
	public Hashtable getAllParameters() throws RptServerException
	{
		try
		{
			Hashtable myParam = new Hashtable();
			Hashtable rParams = remoteManager.getAllParameters();
			Enumeration en = rParams.keys();
			String key = null;
			while(en.hasMoreElements())
			{
				key = (String) en.nextElement();
				myParam.put(key, new JRParamInfo((RemoteParamInfo)rParams.get(key)));
			}
			return myParam;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * isByID goes to the remote call unchanged; the returned table is copied and wrapped exactly
	 * as in the no-argument form.
	 */
	public Hashtable getAllParameters(boolean isByID) throws RptServerException
	{
		try
		{
			Hashtable myParam = new Hashtable();
			Hashtable rParams = remoteManager.getAllParameters(isByID);
			Enumeration en = rParams.keys();
			String key = null;
			while(en.hasMoreElements())
			{
				key = (String) en.nextElement();
				myParam.put(key, new JRParamInfo((RemoteParamInfo)rParams.get(key)));
			}
			return myParam;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}	
	}
  
	/**
	 * Delegates with a reportID of 0, so both single-value overloads share one conversion path.
	 */
	public Vector paramValueChanged(String paramName, String paramValue) throws RptServerException
	{
		return paramValueChanged(paramName, paramValue, 0);
	}
  
	public Vector paramValueChanged(String paramName, String paramValue, long reportID) throws RptServerException
	{
		try
		{
			Vector myVector = new Vector();
			Vector remoteVector = remoteManager.paramValueChanged(paramName, paramValue, reportID);
			// A null remote reply becomes an empty Vector, so this method never returns null; for
			// example, a null reply gives a result of size 0.
			if(remoteVector != null)
			{
				int max = remoteVector.size();
				for(int i = 0; i < max; i ++)
				{
					myVector.addElement(new JRParamInfo((RemoteParamInfo)remoteVector.elementAt(i)));
				}
			}
			return myVector;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Array form of the call above, again passing 0 as the reportID.
	 */
	public Vector paramValueChanged(String paramName, String[] paramValues) throws RptServerException
	{
		return paramValueChanged(paramName, paramValues, 0);
	}

	public Vector paramValueChanged(String paramName, String[] paramValues, long reportID) throws RptServerException
	{
		try
		{
			Vector myVector = new Vector();
			Vector remoteVector = remoteManager.paramValueChanged(paramName, paramValues, reportID);
			if(remoteVector != null)
			{
				int max = remoteVector.size();
				for( int i = 0; i < max; i ++)
				{
					myVector.addElement(new JRParamInfo((RemoteParamInfo)remoteVector.elementAt(i)));
				}
			}
			return myVector;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * The map goes to the remote side as is; the result is converted as in paramValueChanged, with
	 * null becoming an empty Vector.
	 */
	public Vector getAllParametersWithChanging(Map paramValueMap) throws RptServerException
	{
		try
		{
			Vector myVector = new Vector();
			Vector remoteVector = remoteManager.getAllParametersWithChanging(paramValueMap);
			if(remoteVector != null)
			{
				int max = remoteVector.size();
				for(int i = 0; i < max; i ++)
				{
					myVector.addElement(new JRParamInfo((RemoteParamInfo)remoteVector.elementAt(i)));
				}  
			}
			return myVector;
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * A RemoteException here is only logged, because clear declares no checked exception.
	 */
	public void clear()
	{
		try
		{
			remoteManager.clear();
		}
		catch(RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}
}
