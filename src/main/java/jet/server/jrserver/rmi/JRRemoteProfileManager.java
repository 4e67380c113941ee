/*
 * Exposes a ProfileManager to RMI clients, exporting itself on the configured fixed RMI port when
 * constructed and forwarding each call to the wrapped manager. The add, remove and update methods
 * catch RptServerException and rethrow a RemoteException carrying only its message, so the
 * original exception is not attached as a cause. Lookups of names and profile Properties pass
 * through with no conversion. Add, remove, update, getProfile and getAllProfileNames each come
 * with and without a content type argument and forward to the matching manager overload.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ProfileManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteProfileManager;

public class JRRemoteProfileManager extends UnicastRemoteObject implements
		RemoteProfileManager {

    /**
     * Set once in the constructor; every method forwards to it.
     */
    private ProfileManager manager = null;

    public JRRemoteProfileManager(ProfileManager manager)
			throws RemoteException
	{
		// A port of 0 from the setting asks RMI for an anonymous port.
		super( CSUtil.parseInt( ServerEnv.getRMIServerFixedPort( ), 0 ) );
		this.manager = manager;
	}
	
	public void addProfile( String profileName, Properties profileValues, String profileDes )
			throws RemoteException
	{
		try
		{	
			manager.addProfile( profileName, profileValues, profileDes );
		}
		catch( RptServerException se)
		{
			// Only the message text reaches the client; the RptServerException type and its stack
			// trace are dropped.
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public void addProfile( String profileName, String contentType,
			Properties profileValues, String profileDes
	)throws RemoteException
	{
		try
		{
			manager.addProfile( profileName, contentType, profileValues, profileDes );
		}
		catch( RptServerException se)
		{
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public String[] getAllProfileNames( ) throws RemoteException
	{
		return manager.getAllProfileNames( );
	}
	
	public String[] getAllProfileNames( String contentType )
			throws RemoteException
	{
		return manager.getAllProfileNames( contentType );
	}

	public Properties getProfile( String profileName ) throws RemoteException
	{
		return manager.getProfile( profileName );
	}
	
	public Properties getProfile( String profileName, String contentType )
			throws RemoteException
	{
		return manager.getProfile( profileName, contentType );
	}
	
	public void removeProfile( String profileName, String profileDes )
			throws RemoteException
	{
		try
		{
			manager.removeProfile( profileName, profileDes );
		}
		catch( RptServerException se)
		{
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public void removeProfile( String profileName, String contentType,
			String profileDes ) throws RemoteException
	{
		try
		{
			manager.removeProfile( profileName, contentType, profileDes );
		}
		catch( RptServerException se)
		{
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public void updateProfile( String profileName, Properties profileValues,
			String profileDes ) throws RemoteException
	{
		try
		{
			manager.updateProfile( profileName, profileValues, profileDes );
		}
		catch( RptServerException se)
		{
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public void updateProfile( String profileName, String contentType,
			Properties profileValues, String profileDes
	)throws RemoteException
	{
		try
		{
			manager.updateProfile( profileName, contentType, profileValues, profileDes );
		}
		catch( RptServerException se)
		{
			throw new RemoteException( se.getMessage( ) );
		}
	}
	
	public Properties getDefaultProfile( ) throws RemoteException
	{
		return manager.getDefaultProfile( );
	}
	
	/**
	 * This overload takes a profile name rather than a content type and forwards it unchanged.
	 */
	public Properties getDefaultProfile( String profileName ) throws RemoteException
	{
		return manager.getDefaultProfile( profileName );
	}
}
