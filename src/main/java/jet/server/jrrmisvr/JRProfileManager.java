/*
 * Forwards profile operations to a remote profile manager through the local ProfileManager
 * interface. Most operations come in two forms, one with a reportName and one without, and each
 * form calls the matching remote method with the same arguments. A RemoteException is logged
 * through ServiceLogger and swallowed. Getters then return null and void methods return normally,
 * so callers see a failed call the same way as a null remote answer.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Properties;

import jet.server.api.ProfileManager;
import jet.server.api.rmi.RemoteProfileManager;

public class JRProfileManager implements ProfileManager 
{
	/**
	 * Set once in the constructor; no method checks it for null.
	 */
	private RemoteProfileManager remoteProfileManager = null;

	public JRProfileManager(RemoteProfileManager manager)
	{
		this.remoteProfileManager = manager;
	}


	/**
	 * The Properties object goes to the remote call as given. A failed add is visible only in the
	 * log.
	 */
	public void addProfile(String profileName, Properties profileValue, String userName)
	{
		try 
		{
			remoteProfileManager.addProfile(profileName, profileValue, userName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	public void addProfile(String reportName, String profileName, Properties profileValue, String userName)
	{
		try 
		{
			remoteProfileManager.addProfile(reportName, profileName, profileValue, userName);
		}
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * null on failure, so callers that loop over the names must check for null first.
	 */
	public String[] getAllProfileNames()
	{
		try 
		{
		return remoteProfileManager.getAllProfileNames();  
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
    return null;
	}

	public String[] getAllProfileNames(String reportName)
	{
		try 
		{
		return remoteProfileManager.getAllProfileNames(reportName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Properties getProfile(String profileName)
	{
		try 
		{
			return remoteProfileManager.getProfile(profileName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Report-scoped lookup. It returns null when the call fails, so null alone does not show
	 * whether the profile exists.
	 */
	public Properties getProfile(String reportName, String profileName)
	{
		try
		{
			return remoteProfileManager.getProfile(reportName, profileName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void removeProfile(String profileName, String userName)
	{
		try 
		{
			remoteProfileManager.removeProfile(profileName, userName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	public void removeProfile(String reportName, String profileName, String userName)
	{
		try 
		{
			remoteProfileManager.removeProfile(reportName, profileName, userName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * As with add and remove, a failed update returns normally, and the caller cannot tell from
	 * the return that nothing changed.
	 */
	public void updateProfile(String profileName, Properties profileValue, String userName)
	{
		try 
		{
			remoteProfileManager.updateProfile(profileName, profileValue, userName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}

	public void updateProfile(String reportName, String profileName, Properties profileValue, String userName)
	{
		try 
		{
			remoteProfileManager.updateProfile(reportName, profileName, profileValue, userName);
		} 
		catch (RemoteException e) 
		{
			ServiceLogger.logError(e);
		}
	}
  
	/**
	 * As with the other getters, null here can come from the remote side or from a failed call.
	 */
	public Properties getDefaultProfile()
	{
		try 
		{  
			return remoteProfileManager.getDefaultProfile();  
		} 
		catch (RemoteException e) 
		{ 
			ServiceLogger.logError(e);
		}
	    return null;
	}

	public Properties getDefaultProfile(String reportName)
	{
		try 
		{  
			return remoteProfileManager.getDefaultProfile(reportName);  
		} 
		catch (RemoteException e) 
		{ 
			ServiceLogger.logError(e);
		}
		return null;
	}
}
