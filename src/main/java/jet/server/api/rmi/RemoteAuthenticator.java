package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;

/**
 * Remote contract for checking user credentials and rights; every call is an RMI call, so each
 * method can fail with RemoteException whether or not the check itself succeeds.
 */
public interface RemoteAuthenticator extends Remote
{

	/**
	 *  Checks if a user is valid
	 *
	 *@param  sUser  	username
	 *@param  sPwd  	password
	 *@param  sOrgId	Organizationid
	 *@return  Boolean true if a user is valid, else false
	 *@exception java.rmi.RemoteException
	 */
	public boolean isValidUser( String sUser, String sPwd, String sOrgId )
		throws RemoteException;
	/**
	 *  Checks if a user is valid
	 *
	 *@param  sUser  	username
	 *@param  sPwd  	password
	 *@param  sOrgId	Organizationid
	 *@return  Boolean true if a user is valid
	 *@exception java.rmi.RemoteException
	 *@exception jet.server.api.exception.InvalidUserException
	 */									
	public boolean isValidUserEx( String sUser, String sPwd, String sOrgId ) 
		throws InvalidUserException, RemoteException;

	/**
	 *  Checks if a user is valid admin user
	 *
	 *@param  sUser  	username
	 *@param  sPwd  	password
	 *@param  sOrgId	Organizationid
	 *@return  Boolean true if a user is valid admin user
	 *@exception java.rmi.RemoteException
	 */									
	
	public boolean isValidAdminUser( String sUser, String sPwd, String sOrgId )
		throws RemoteException;
	/**
	 *  Checks if a user is valid admin user
	 *
	 *@param  sUser  	username
	 *@param  sPwd  	password
	 *@param  sOrgId	Organizationid
	 *@return  Boolean true if a user is valid admin user
	 *@exception java.rmi.RemoteException
	 *@exception jet.server.api.exception.InvalidUserException
	 */									
	public boolean isValidAdminUserEx( String sUser, String sPwd, String sOrgId )
		throws InvalidUserException, RemoteException;

	/**
	 *  Checks if a user is admin user
	 *
	 *@param  sUser  	username
	 *@param  sOrgID organization ID
	 *@return  Boolean  True if a user is an admin user, else false
	 *@exception java.rmi.RemoteException
	 */
	public boolean isAdminUser( String sUser, String sOrgID ) 
		throws RemoteException;

	
	/**
	 *  Checks if a user is valid amin user of organization
	 *
	 *@param  sUser  	username
	 *@param  sPwd  	password
	 *@param  sOrgId	Organizationid
	 *@return  Boolean true if a user is valid organization admin user
	 *@exception java.rmi.RemoteException
	 */
	public boolean isValidOrganizationAdminUser( String sUser, String sPwd, String sOrgId ) 
		throws RemoteException;
		
	/**
	 *  Checks if a user is admin user of organization
	 *
	 *@param  sUser  	username
	 *@param  organizationID organization ID
	 *@return  Boolean  True if a user is an organization admin user, else false
	 *@exception java.rmi.RemoteException
	 */
	public boolean isOrganizationAdminUser( String sUser, String organizationID ) 
		throws RemoteException;		
		

	/**
	 *  Checks if a user has the permission of an operation such as a given file
	 *
	 *@param  sUser  			username
	 *@param  sPwd  			password
	 *@param  sOrgId			organizationID
	 *@param  fileName        the file name
	 *@return  Boolean is user has permission of the operation
	 *@exception java.rmi.RemoteException
	 */
	public boolean isPermissionOk(String sUser, String sPwd, String sOrgId, String fileName ) 
		throws RemoteException;		
		
	/**
	 *  Checks if a user has the permission of an operation such as a given file
	 *
	 *@param  sUser  			username
	 *@param  sPwd  			password
	 *@param  sOrgId			organizationID
	 *@param  nOperationType	Operation Type
	 *@param  sName           the file name
	 *@return  Boolean is user has permission of the operation
	 *@exception java.rmi.RemoteException
	 */
	public boolean isPermissionOk(String sUser, String sPwd, String sOrgId, int nOperationType, String sName ) 
		throws RemoteException;
	
	/**
	 * 	Checks <code>sUser</code> with <code>sPwd</code> has a privilege of <code>sPrivilege</code> or not.
	 *
	 *@param  sUser  			username
	 *@param  sPwd  			password
	 *@param  sPrivilege      the privilege name
	 *@return  Boolean is user has the privilege
	 *@exception java.rmi.RemoteException
	 */
	public boolean checkPrivilege( String sUser, String sPwd, String sPrivilege )
		throws RemoteException;
		
	/**
	 * Changes a user's password given the old password and the new one typed twice. Unlike
	 * changePasswordEx, this form declares no InvalidPasswordException, so any rejection can only
	 * come back through the returned string or a RemoteException.
	 */
	public String changePassword( String sUser, String sOrgId, String sOldPWD, String sNewPWD, String sConfirmPWD )
		throws RemoteException;
		
	/**
	 * change user's password
	 * @param sUser
	 * @param sOrgId
	 * @param sOldPWD
	 * @param sNewPWD
	 * @param sConfirmPWD
	 * @return an empty string if password changed successfully
	 * @throws RemoteException
	 * @throws InvalidPasswordException
	 */
	public String changePasswordEx( String sUser, String sOrgId, String sOldPWD, String sNewPWD, String sConfirmPWD )
		throws RemoteException, InvalidPasswordException;
}
