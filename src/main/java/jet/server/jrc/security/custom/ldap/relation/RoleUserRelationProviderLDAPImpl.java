/*
 * Keeps the role-user relation in the security database's user profile table, and also pulls in
 * directory users whose mapped roles include the role. getUsersByRole merges the stored records
 * with those directory users and writes any missing pair back to the table, so a read can change
 * stored data. addUserToRole and removeUserFromRole work on the table only, after
 * getUserProfileTable checks the security name, the database it selects and the role name. Unlike
 * the other LDAP providers, this one reports isEnableEdit as true.
 */
package jet.server.jrc.security.custom.ldap.relation;

import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserProfileRecord;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.jrc.security.ldap.intf.LDAPManager;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;

public class RoleUserRelationProviderLDAPImpl implements
        RoleUserRelationProvider
{
    /**
     * Taken from the toolkit at construction and used only to read directory users and their role
     * mappings.
     */
    private LDAPManager ldapManager = UserDataToolkit.getLdapManager();

    public RoleUserRelationProviderLDAPImpl()
    {
    }

    public Iterator getUsersByRole(String securityName, String roleName)
            throws NoSuchRoleException, JRCustomerException
    {
        UserProfileTable usertable = getUserProfileTable(securityName,
                roleName);
        // Stored records for the role come first in the result, in table order, and directory-only
        // users follow them.
        Vector recs = usertable.getSubUsers(roleName);
        Vector userNames = new Vector();
        for (int i = 0; i < recs.size(); i++)
        {
            userNames.add(((UserProfileRecord) recs.elementAt(i)).getUserName());
        }
        // LDAP users mapped to the role but not yet stored are added to the table
        Iterator iter= this.getLdapUserNamesInRole(roleName);
        while(iter.hasNext())
        {
            String userName = (String)iter.next();
            // contains keeps each name once. For example, if the table holds alice and the
            // directory maps alice and bob to the role, the result is alice, bob, and only the
            // bob/role pair is added.
            if(!userNames.contains(userName))
            {
                userNames.add(userName);
                // Because of this write, a user removed through removeUserFromRole but still
                // mapped in the directory is stored again on the next call.
                usertable.addRecord(userName,roleName);
            }
        }


        return userNames.iterator();
    }

    public void addUserToRole(String securityName, String roleName, String userName)
            throws NoSuchRoleException, NoSuchUserException, UserExistsException,
            JRCustomerException
    {
        if (userName == null || userName.length() == 0)
        {
            throw new JRCustomerException(
                    630062);
        }
        UserProfileTable usertable = getUserProfileTable(securityName,
                roleName);
        // Checks for a duplicate before inserting. An existing record for the pair raises
        // UserExistsException with user and role as parameters, and a null from addRecord is
        // reported as a general failure.
        UserProfileRecord rec = usertable.getRecord(userName, roleName);
        if (rec != null)
        {
            String msgParas[] = new String[]
            {
                userName, roleName
            };
            throw new UserExistsException(
                    630084,
                    msgParas, null);
        }
        rec = usertable.addRecord(userName, roleName);
        if (rec == null)
        {
            String msgParas[] = new String[]
            {
                userName, roleName
            };
            throw new JRCustomerException(
                    630063,
                    msgParas, null);
        } else
        {
            return;
        }
    }

    public void removeUserFromRole(String securityName, String roleName, String userName)
            throws NoSuchRoleException, NoSuchUserException, JRCustomerException
    {
        if (userName == null || userName.length() == 0)
        {
            throw new JRCustomerException(
                    630062);
        }
        UserProfileTable usertable = getUserProfileTable(securityName,
                roleName);
        // A false result from deleteRecord becomes error 630064, with the user and role as
        // parameters.
        boolean success = usertable.deleteRecord(userName, roleName);
        if (!success)
        {
            String msgParas[] = new String[]
            {
                userName, roleName
            };
            throw new JRCustomerException(
                    630064,
                    msgParas, null);
        } else
        {
            return;
        }
    }

    /**
     * Checks run in this order: empty security name, unknown security database, then empty role
     * name. The role name is only validated, because the same table is returned for every role.
     */
    private UserProfileTable getUserProfileTable(String schema, String roleName)
            throws JRCustomerException
    {
        if (schema == null || schema.length() == 0)
        {
            throw new JRCustomerException(
                    630043);
        }
        SecurityDBBasic securityDBBasic = SecurityDBEnv
                .getSecurityDBBasic(schema);
        if (securityDBBasic == null)
        {
            throw new JRCustomerException(
                    630044,
                    new String[]
                    {
                        schema
                    }, null);
        }
        if (roleName == null || roleName.length() == 0)
        {
            throw new JRCustomerException(
                    630061,
                    new String[]
                    {
                        roleName
                    }, null);
        } else
        {
            return securityDBBasic.getUserProfileTable();
        }
    }

    public boolean isEnableEdit()
    {
        return true;
    }

    /**
     * A directory failure is logged and treated as an empty user list, so getUsersByRole then
     * returns only the stored records. getRoleNamsByFilter is called once per directory user, so
     * the cost grows with the number of users.
     */
    private Iterator getLdapUserNamesInRole(String roleName)
    {
        Vector ldapUserNames = new Vector();
        Vector ldapUsers= new Vector();
        try
        {
            ldapUsers = ldapManager.getAllLDAPUsers();
        } catch (NamingException ex)
        {
            ServiceLogger.logError(ex);
        }
        for (int i = 0; i < ldapUsers.size(); i++)
        {
            LDAPUser ldapUser = (LDAPUser) ldapUsers.elementAt(i);
            String userName = ldapUser.getName();
            Vector mapingRoles = ldapManager.getRoleNamsByFilter(userName);
            if(mapingRoles.contains(roleName))
            {
                ldapUserNames.add(userName);
            }
        }
        return ldapUserNames.iterator();
    }

}
