/*
 * Remote contract for bringing directory users and groups into the server and keeping them in
 * step. Its calls list names, import all or chosen users and groups with an option to delete old
 * data first, test filters and role maps, and validate credentials. It also runs or schedules
 * synchronization, which reports back as a SynchronizationResult. Lists travel as raw Vectors and
 * every call declares RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.cfg.SynchronizationResult;

public interface RemoteConfigurationLDAP extends Remote 
{
    Vector getUserNames() throws RemoteException;
    
	Vector listExistedUsers() throws RemoteException;

	Vector listExistedGroups() throws RemoteException;

	/**
	 * Each import call returns a boolean and takes deleteOldData, which chooses whether old data
	 * is deleted before the import.
	 */
	boolean importLDAPUsers(boolean deleteOldData) throws RemoteException;

	boolean importSpecifyLDAPUsers(Vector lstUsers, boolean deleteOldData) throws RemoteException;

	boolean importLDAPGroups(boolean deleteOldData) throws RemoteException;

	boolean importSpecifyLDAPGroups(Vector lstGroups, boolean deleteOldData) throws RemoteException;

	boolean importAllLDAPUsersAndGroups(boolean deleteOldData) throws RemoteException;

	Vector getLDAPUsers() throws RemoteException;

	Vector getLDAPGroups() throws RemoteException;
	
	String testRoleMap(String filter,String type) throws RemoteException;

	String autoImportLDAPUser(String userName, String password) throws RemoteException;
	
	boolean confirmFilter(String filterType, String filter) throws RemoteException;
	
	/**
	 * Credentials can be checked by user name alone or together with a DN through the overload
	 * below.
	 */
	boolean isValidLDAPUser(String userName, String password) throws RemoteException;
	
	boolean isValidLDAPUserByDN(String dn, String userName, String password) throws RemoteException;
	
	public SynchronizationResult synchronize() throws RemoteException;
	
	public boolean isLDAPScheduleEnable() throws RemoteException;
	
	/**
	 * The schedule is sent as Properties together with the old schedule name and is read back as
	 * Properties through getSynchronizeSchedule.
	 */
	public boolean submitSynchronizeSchedule(Properties prop, String oldSchName) throws RemoteException;
	
	public Properties getSynchronizeSchedule() throws RemoteException;
	
	public boolean disableSynSchedule() throws RemoteException;
	
	public boolean enableSynSchedule() throws RemoteException;
	
	public boolean deleteSynSchedule() throws RemoteException;
	
	/**
	 * Takes a SynchronizationResult from the caller, such as the one returned by synchronize.
	 */
	public boolean exportSynResultToXMLFile(String filename,SynchronizationResult sr) throws RemoteException;
	
	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() throws RemoteException;
}
