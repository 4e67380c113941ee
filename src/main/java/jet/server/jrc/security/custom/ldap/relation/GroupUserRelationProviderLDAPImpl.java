/*
 * Lists the user names of one directory group for the server's group-user relation API. Membership
 * edits are refused by throwing, and isEnableEdit reports false to match. getSubUsers follows the
 * same lookup rules as the group provider: an empty name, a directory failure and an absent group
 * each raise their own exception. The securityName argument is ignored.
 */
package jet.server.jrc.security.custom.ldap.relation;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPManager;

public class GroupUserRelationProviderLDAPImpl implements
        GroupUserRelationProvider
{

    /**
     * Set from the toolkit when the instance is built and shared by all its calls.
     */
    LDAPManager ldapManager = UserDataToolkit.getLdapManager();

    public GroupUserRelationProviderLDAPImpl()
    {
    }

    public Iterator getSubUsers(String securityName, String groupName)
            throws NoSuchGroupException, JRCustomerException
    {
        // Null and "" are both rejected before the directory is queried.
        if(groupName==null||groupName.length()==0)
        {
            throw new JRCustomerException(630069);
        }
        LDAPGroup group;
        Vector groups[]=null;
        try
        {
            groups = ldapManager.getLDAPGroup(groupName);
        }catch (NamingException ne)
        {
            throw new JRCustomerException(ne);
        }
        // Only the first entry of the first Vector in the returned array is used, and a null or
        // empty result means the group does not exist.
        if(groups==null||groups[0]==null||groups[0].size()==0)
        {
            throw new NoSuchGroupException(630001, new String[]{
                groupName
            }, null);
        } else
        {
            group = (LDAPGroup)groups[0].elementAt(0);
        }
        // Membership comes from the LDAP group object only, with no check against a stored user
        // table.
        return group.getUserNames().iterator();
    }

    /**
     * Changing membership is not supported. Both mutators throw JRCustomerException with error
     * 630047 and name the method.
     */
    public void addUserToGroup(String securityName, String groupName, String userName)
            throws NoSuchGroupException, NoSuchUserException, UserExistsException,
            JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupUserRelationProviderLDAPImpl:addUserToGroup()"
        },null);
    }

    public void removeUserFromGroup(String securityName, String groupName, String userName)
            throws NoSuchGroupException, NoSuchUserException, JRCustomerException
    {
        throw new JRCustomerException(630047,
                                      new String[]{
            "GroupUserRelationProviderLDAPImpl:removeUserFromGroup()"
        },null);
    }

    public boolean isEnableEdit()
    {
        return false;
    }
}
