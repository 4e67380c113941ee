package jet.server.jrc.security.ldap.intf;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;

import jet.server.jrc.security.ldap.LDAPEnvironments;

/**
 * Applications use this interface to create and manage connections to
 * an LDAP Server.
 */
public interface LDAPConnection
{
   /**
    * Reopen the connection after it was disconnected.
    * @return true if the connection is success
    */
    public boolean connect();
    
    /**
     * Reopen the connection after it was disconnected.
     * @return true if the connection is success
     */
     public boolean reconnect(LDAPEnvironments ldapPros);
    /**
     * Get the LDAP Context of the Connection
     * @return LDAP Context obejct
     */
    public DirContext getLdapContext();
    /**
     * Terminates the connection to the LDAP server.
     *
     * @return true if the disconnect was successful
     */
    public boolean disconnect();

    /**
     * Check if a given user/password is valid and exists on LDAP server.
     * 
     * @param userName the username
     * @param password the password
     * @return true if user is valid.
     */
    public boolean isValidLDAPUser(String userName, String password);
    /**
     * Check if a given user/password/dn is valid and exists on LDAP server.
     * 
     * @param userName the username
     * @param dn the dn of the user
     * @param password the password
     * @return true if user is valid.
     */
    public boolean isValidLDAPUserByDN(String userName, String dn, String password);
    /**
     * Returns the LDAPUser inner the LDAP server, which is restricted
     * by the search filter
     * @param  username the filter of search
     * @return the users flit out by the filter
     */
    public LDAPUser getLDAPUser(String username)throws NamingException;
    /**
     * Get the LDAP group infos in the Vector[]
     * Vector[0] is the group infos: groupname, description,DN{key:groupname,description}
     * Vector[1] is the sub groups ,it also is the Vector info as Vector[0]
     * Vector[2] is the constraint group's members infos(name and DN) Vector{key:name}
     * @return the infos of group
     */
    public Vector[] getLDAPGroup(String groupname)throws NamingException;
    /**
     * Get all the users in the LDAP server
     * @return a Hashtable of all the users
     */    
    public Hashtable getAllLDAPUsers()throws NamingException;
    
    /**
     * Get all the groups of in the LDAP server
     * @return a Hashtable of all the groups
     * Hashtable{ key: group name, value Vector[] } 
     * Vector[0] is the group infos: groupname, description,DN{key:groupname,description} 
     * Vector[1] is the sub groups ,it also is the Vector info as Vector[0] 
     * Vector[2] is the constraint group's members infos(name and DN) Vector{key:name}
     */
    public Hashtable getAllLDAPGroups()throws NamingException;
    
    /**
     * Get all the groups's names of the user
     * @param username the name of the user
     * @return all the groups which the user associates with
     */
    public Vector getLDAPUserParentGroupNames(String username)throws NamingException;
    
    /**
     * Test the filter, The filter is based on giving conditions and operators.
     * 
     * currently output is the info of all the users in the filter.
     * @param filter the input filter
     */
    public String testFilter(String filter)throws NamingException;
    
    /**
     * To judge whether the user supplies the condition defined by the search filter
     * @param username
     * @param filter
     * @return true if the user is restricted by the filter.
     */
    public boolean isInFilter(String username, String filter)throws NamingException;
}
