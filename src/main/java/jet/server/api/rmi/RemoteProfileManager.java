package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote repository of user profiles, kept as Properties and addressed by user name and profile
 * name. Overloads that take no profile type, or no user name, work on a default type or the
 * default user.
 */
public interface  RemoteProfileManager extends Remote {
	
	/**
	 * Adds an user profile into the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profile   the profile definition
	 * @param profileName  the profile name
	 */
	public void addProfile( String userName, Properties profile, String profileName )
		throws RemoteException;
	
	/**
	 * Adds an user profile into the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profile   the profile definition
	 * @param profileName  the profile name
	 * @param profileType  the profile type
	 */
	public void addProfile( String userName, String profileType, Properties profile, String profileName )
		throws RemoteException;
	
	/**
	 * Removes an user profile from the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profileName  the profile name
	 */
	public void removeProfile( String userName,  String profileName )
		throws RemoteException;
	
	/**
	 * Removes an user profile from the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profileName  the profile name
	 * @param profileType  the profile type
	 */	
	public void removeProfile( String userName, String profileType, String profileName )
		throws RemoteException;
	
	/**
	 * Update an user profile in the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profile   the profile definition
	 * @param profileName  the profile name
	 */	
	public void updateProfile( String userName, Properties profile, String profileName )
		throws RemoteException;
	
	/**
	 * Update an user profile in the repository.
	 * 
	 * @param userName  the user who owns this profile
	 * @param profile   the profile definition
	 * @param profileName  the profile name
	 * @param profileType  the profile type
	 */		
	public void updateProfile( String userName, String profileType, Properties profile, String profileName )
		throws RemoteException;

	/**
	 * Gets the profile names of the default user.
	 * 
	 * @return the profile names of the default user
	 */
	public String[] getAllProfileNames( )
		throws RemoteException;
	
	/**
	 * Gets all profile names for the specified user.
	 * 
	 * @param userName  
	 * @return all profile names for the specified user 
	 */	 
	public String[] getAllProfileNames( String userName )
		throws RemoteException;
	
	/**
	 * Gets all profiles of the specified user.
	 * 
	 * @param userName
	 * @return all profiles of the specified user 
	 */
	public Properties getProfile( String userName )
		throws RemoteException;
	
	/**
	 * Gets a particular profile of the specified user.
	 * 
	 * @param userName
	 * @param profileName
	 * @return a particular profile of the specified user 
	 */
	public Properties getProfile( String userName, String profileName )
		throws RemoteException;
	
	/**
	 * Gets the default profile of the default user.
	 * 
	 * @return the default profile of the default user
	 */
	public Properties getDefaultProfile( )
		throws RemoteException;
	
	/**
	 * Gets the default profile of the specified user.
	 * 
	 * @param userName
	 * @return  the default profile of the specified user
	 */
	public Properties getDefaultProfile( String userName )
		throws RemoteException;

}
