/*
 * Security facade that can be reached over RMI because it extends Remote. It covers password
 * changes, permission and privilege checks, credential and admin validation, and lookups of users,
 * roles, groups and organizations, most of them scoped by an organization name. Every method
 * declares RemoteException. The Ex variants keep the same parameters as their plain versions and
 * also declare InvalidPasswordException or InvalidUserException.
 */
package jet.server.intf.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.admin.security.JOrganization;
import jet.server.api.exception.InvalidPasswordException;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;

public interface SecurityAdapter extends Remote{
	/**
	 * Shared binding name for this remote object, so the side that registers it and the side that
	 * looks it up must use the same constant.
	 */
	public static final String REMOTE_NAME = "securityAdapter";
	public String changePassword(String userName,String oldPassword,String newPassword,String storeInDB,String operator) throws RemoteException;
	/**
	 * Takes the same arguments as changePassword but can also throw InvalidPasswordException, so a
	 * rejected new password can surface as an exception rather than only in the returned String.
	 */
	public String changePasswordEx(String userName,String oldPassword,String newPassword,String storeInDB,String operator) throws RemoteException,InvalidPasswordException;
	public boolean isPermissionOk(String nodeName,String userName,String groupName,int type,String permission) throws RemoteException;
	public boolean checkPrivilege(String userName, String privilegeName, String orgName) throws RemoteException;

	public boolean isValidUser(String username,String password,String org) throws RemoteException;
	/**
	 * Like isValidUser, but it may throw InvalidUserException instead of only returning false.
	 */
	public boolean isValidUserEx(String username,String password,String org) throws RemoteException,InvalidUserException;
	public boolean isValidAdminUser(String username,String password,String org) throws RemoteException;
	public boolean isValidAdminUserEx(String username,String password,String org) throws RemoteException,InvalidUserException ;
	public boolean isValidOrganizationAdminUser(String username,String password,String org) throws RemoteException;
	public boolean isAdminUser(String username,String org) throws RemoteException;
	public boolean isOrganizationAdminUser(String username,String org) throws RemoteException;
	
	public Vector getUserNames(String opr) throws RemoteException;
	
	public String getPassword(String realUserName,String operator) throws RemoteException;
	public boolean checkExpire(String realUserName,String operator) throws RemoteException;
	public boolean getAuditState(String userName,String operator,int type,boolean operation) throws RemoteException;

	/**
	 * These return the jet.cs.jacl base types, not this package's Role, User or Group. Under RMI
	 * rules, anything returned across the wire must be serializable or remote.
	 */
	public BaseRole getRole(String roleName) throws RemoteException;
	public BaseUser getUser(String userName) throws RemoteException;
	public BaseGroup getGroup(String groupName) throws RemoteException;
	
	/**
	 * The Vectors are raw, so element types are fixed only by the implementation.
	 */
	public Vector getAllUsers(String organization) throws RemoteException;
	public Vector getAllRoles(String organization) throws RemoteException;
	public Vector getAllGroups(String organization) throws RemoteException;
	public JOrganization [] getAllOrganizations() throws RemoteException;
	public Vector getUserNamesByGroup(String group, String organization) throws NoSuchGroupException,RemoteException;
	public Vector getUserNamesByRole(String role, String organization) throws NoSuchRoleException,RemoteException;
	/**
	 * Declares NoSuchGroupException as well as NoSuchRoleException, so callers must handle both
	 * when resolving a role's users.
	 */
	public Vector getAllUserNamesByReferedRole(String role, String organization)throws NoSuchRoleException,NoSuchGroupException,RemoteException;
	public Vector getAllContainedUserNamesByGroup(String group, String organization) throws NoSuchGroupException,RemoteException;
	
}
