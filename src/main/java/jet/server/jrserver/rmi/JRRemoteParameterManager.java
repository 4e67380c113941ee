/*
 * Exposes a server-side ParameterManager to RMI clients by exporting itself on the configured
 * fixed RMI port and forwarding each call to the wrapped manager. Every ParamInfo that comes back,
 * whether in a Hashtable keyed by name or in a Vector, is rewrapped as a JRRemoteParamInfo in a
 * newly built collection before it is returned. An RptServerException from the manager becomes a
 * RemoteException with an empty message that keeps the original exception as its cause.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParameterManager;

public class JRRemoteParameterManager extends UnicastRemoteObject
		implements RemoteParameterManager {

    /**
     * Set once in the constructor; every remote method forwards to it.
     */
    private ParameterManager manager = null;

    public JRRemoteParameterManager( ParameterManager manager )
			throws RemoteException
	{
		// The fixed port setting is parsed to an int and passed to UnicastRemoteObject, which
		// exports this object during construction; a port of 0 lets RMI choose an anonymous port.
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
		this.manager = manager;
	}

	public boolean haveParameters() throws RemoteException {
		try
		{
			return manager.haveParameters();
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}

	public Hashtable getAllParameters() throws RemoteException {
		try
		{
			// Keys are cast to String and values to ParamInfo, so the manager's table must hold
			// only those types; a one-entry table {"year" -> info} comes back as {"year" ->
			// JRRemoteParamInfo(info)}.
			Hashtable allParameters = new Hashtable( );
			Hashtable allParamters = manager.getAllParameters( );
			Enumeration enu = allParamters.keys( );
			while ( enu.hasMoreElements( ) )
			{
				String key = (String) enu.nextElement( );
				allParameters.put( key, new JRRemoteParamInfo( (ParamInfo)allParamters.get( key ) ) );
			}
			return allParameters;
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}

	public Hashtable getAllParameters( boolean bolGetLatest ) throws RemoteException
	{
		try
		{
			Hashtable allParameters = new Hashtable( );
			Hashtable allParamters = manager.getAllParameters( bolGetLatest );
			Enumeration enu = allParamters.keys( );
			while ( enu.hasMoreElements( ) )
			{
				String key = (String) enu.nextElement( );
				allParameters.put( key, new JRRemoteParamInfo( (ParamInfo)allParamters.get( key ) ) );
			}
			return allParameters;
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}
	
	public Vector paramValueChanged( String reportName, String paramName )
			throws RemoteException
	{
		// When the caller gives no session, a session ID of 0 is forwarded.
		return paramValueChanged( reportName, paramName, 0 );
	}

	public Vector paramValueChanged( String reportName, String paramName,
				long sessionID) 			
		throws RemoteException
	{
		try
		{	
			Vector vecParamInfo = new Vector( );
			Vector vec = manager.paramValueChanged( reportName,
					paramName,
					sessionID );
			// A null Vector from the manager yields an empty Vector rather than null, and element
			// order is kept.
			if ( vec != null )
			{
				int size = vec.size( );
				for ( int i = 0; i < size; i++ )
				{
					vecParamInfo.addElement( new JRRemoteParamInfo( (ParamInfo) vec.elementAt( i ) ) );
				}
			}
			return vecParamInfo;
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}
	
	public Vector paramValueChanged( String reportName, String[] paramNames )
			throws RemoteException
	{
		// When the caller gives no session, a session ID of 0 is passed on, which the overload
		// below then drops.
		return paramValueChanged( reportName, paramNames, 0 );
	}

	public Vector paramValueChanged( String reportName, String[] paramNames,long sessionID )
			throws RemoteException
	{
		try
		{
			Vector vecParamInfo = new Vector( );
			// the session ID is not passed on for several parameter names
			Vector vec = manager.paramValueChanged( reportName,
					paramNames );
			if ( vec != null )
			{
				int size = vec.size( );
				for ( int i = 0; i < size; i++ )
				{
					vecParamInfo.addElement( new JRRemoteParamInfo( (ParamInfo) vec.elementAt( i ) ) );
				}
			}
			return vecParamInfo;
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}
	public Vector getAllParametersWithChanging( Map paramValues )
			throws RemoteException {
		try
		{
			Vector vecParamInfo = new Vector( );
			// The map of parameter values is handed over as is; the returned ParamInfo list is
			// rewrapped in the same order, and null becomes empty.
			Vector vec = manager.getAllParametersWithChanging( paramValues );
			if ( vec != null )
			{
				int size = vec.size( );
				for ( int i = 0; i < size; i++ )
				{
					vecParamInfo.addElement( new JRRemoteParamInfo( (ParamInfo) vec.elementAt( i ) ) );
				}
			}
			return vecParamInfo;
		}
		catch ( RptServerException se )
		{
			throw new RemoteException( "",
					se );
		}
	}

	public void clear( ) throws RemoteException {
		// No exception translation is done here; the call is forwarded directly.
		manager.clear( );
	}

}
