/*
 * Exposes a ConfigurationLDAP over RMI for importing LDAP users and groups, validating accounts,
 * testing role maps and managing the synchronization schedule. Every method forwards to the
 * wrapped instance. The only one that reshapes data is getUserNames, which turns the delegate's
 * Enumeration into a Vector before returning it. The object is exported on the fixed RMI port
 * during construction, so it can serve calls once the constructor returns.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;

/**
 * Covers the raw Vector.add in getUserNames and the raw Vector types passed through the other
 * methods.
 */
@SuppressWarnings("unchecked")
public class JRRemoteConfigurationLDAP extends UnicastRemoteObject implements RemoteConfigurationLDAP
{
	private static final long serialVersionUID = -3779316712173027880L;

	private ConfigurationLDAP delegate;
	
	public JRRemoteConfigurationLDAP(ConfigurationLDAP ldap) throws RemoteException
	{
		// The export happens before the delegate is assigned; a failed export throws
		// RemoteException and produces no instance.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = ldap;
	}

	public String autoImportLDAPUser(String userName, String password)
	{
		return delegate.autoImportLDAPUser(userName, password);
	}

	public boolean confirmFilter(String extent, String conditions)
	{
		return delegate.confirmFilter(extent, conditions);
	}

	public boolean deleteSynSchedule()
	{
		return delegate.deleteSynSchedule();
	}

	public boolean disableSynSchedule()
	{
		return delegate.disableSynSchedule();
	}

	public boolean enableSynSchedule()
	{
		return delegate.enableSynSchedule();
	}

	public boolean exportSynResultToXMLFile(String filePath, SynchronizationResult synResult)
	{
		return delegate.exportSynResultToXMLFile(filePath, synResult);
	}

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult()
	{
		return delegate.getLastLDAPSynchronizeScheduleResult();
	}

	public Vector getLDAPGroups()
	{
		return delegate.getLDAPGroups();
	}

	public Vector getLDAPUsers()
	{
		return delegate.getLDAPUsers();
	}

	public Properties getSynchronizeSchedule()
	{
		return delegate.getSynchronizeSchedule();
	}

	/**
	 * An Enumeration is not Serializable, so it could not be returned to a remote caller. The loop
	 * drains it once into a new Vector in the delegate's order, and an empty enumeration gives an
	 * empty Vector. A null Enumeration from the delegate would throw NullPointerException at
	 * hasMoreElements.
	 */
	public Vector getUserNames()
	{
		Enumeration userNames = delegate.getUserNames();
		Vector userList = new Vector();
		while (userNames.hasMoreElements())
		{
			userList.add(userNames.nextElement());
		}
		return userList;
	}

	public boolean importAllLDAPUsersAndGroups(boolean replace)
	{
		return delegate.importAllLDAPUsersAndGroups(replace);
	}

	public boolean importLDAPGroups(boolean replace)
	{
		return delegate.importLDAPGroups(replace);
	}

	public boolean importLDAPUsers(boolean replace)
	{
		return delegate.importLDAPUsers(replace);
	}

	/**
	 * A remote caller's names Vector arrives as a deserialized copy; it and the replace flag go to
	 * the delegate unchanged.
	 */
	public boolean importSpecifyLDAPGroups(Vector names, boolean replace)
	{
		return delegate.importSpecifyLDAPGroups(names, replace);
	}

	public boolean importSpecifyLDAPUsers(Vector names, boolean replace)
	{
		return delegate.importSpecifyLDAPUsers(names, replace);
	}

	public boolean isLDAPScheduleEnable()
	{
		return delegate.isLDAPScheduleEnable();
	}

	/**
	 * The account and password go straight to the delegate, and its boolean comes back unchanged.
	 */
	public boolean isValidLDAPUser(String account, String password)
	{
		return delegate.isValidLDAPUser(account, password);
	}

	public boolean isValidLDAPUserByDN(String distinguishName, String account, String password)
	{
		return delegate.isValidLDAPUserByDN(distinguishName, account, password);
	}

	public Vector listExistedGroups()
	{
		return delegate.listExistedGroups();
	}

	public Vector listExistedUsers()
	{
		return delegate.listExistedUsers();
	}

	/**
	 * The schedule Properties and the condition string are passed through together; the delegate's
	 * boolean is returned as is.
	 */
	public boolean submitSynchronizeSchedule(Properties scheduleProperty, String strCondition)
	{
		return delegate.submitSynchronizeSchedule(scheduleProperty, strCondition);
	}

	public SynchronizationResult synchronize()
	{
		return delegate.synchronize();
	}

	public String testRoleMap(String roleString, String userGroups)
	{
		return delegate.testRoleMap(roleString, userGroups);
	}
}
