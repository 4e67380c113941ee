/*
 * Reads and writes ACLs, keyed by an ACL id and an entry identity, through an AclDataManager, and
 * checks names against SecurityData. Permissions travel as an array of three Hashtables: index 0
 * for users, 1 for roles and 2 for groups, each mapping a principal name to a permission code
 * string. collectPermissions builds that form from a stored JAcl, and setPermissions turns it back
 * into a stored ACL by removing the old one and adding a filtered copy. When role-based
 * authorization is enabled, only role permissions are read, and setPermissions keeps the stored
 * user and group entries. The privilege methods translate between "jrs.privilege_..." strings and
 * JPermissionImpl constants before delegating to the data manager.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.SecurityData;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchAclException;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

public class AclManager
{
    private AclDataManager dataManager;
    /**
     * Used to drop names in setPermissions that no longer exist as a user, role or group, and to
     * build entries for the extend ACL.
     */
    private SecurityData securityData;


    public AclManager(AclDataManager dataManager, SecurityData securityData)
    {
        this.dataManager = dataManager;
        this.securityData = securityData;
    }

    /**
     * get default acl.
     */
    public JAcl getDefaultAcl() throws jet.server.api.exception.NoSuchAclException
    {
        // A null result from the data manager is turned into NoSuchAclException instead of being
        // handed back to the caller.
        JAcl acl = dataManager.getDefaultAcl();

        if (acl == null)
        {
            throw new jet.server.api.exception.NoSuchAclException(630007);
        }
        return acl;

    }

    /**
     * Get acl object.
     * @param String acl id
     * return jet.cs.jacl.JAcl object
     */
    public JAcl getAcl(String aclId, int level)
            throws jet.server.api.exception.NoSuchAclException
    {
        return dataManager.getAcl(aclId, level);
    }

    public JAclEntry getAclEntry(String aclId, int entryIdentity, Principal principal, boolean authenticated) throws
            jet.server.api.exception.NoSuchAclException, NoSuchAclEntryException
    {
        return dataManager.getAclEntry(aclId, entryIdentity, principal, authenticated);
    }

    /**
     * set permission.
     * @param String aclId
     * @param int    entryIdentity
     * @param Hashtable[] permissions - 0 fro user, 1 for role, 2 for group
     * @return int: 1 success
     *             -1 illegal permission data
     */

    public int setPermissions(String aclId, int entryIdentity,
                              Hashtable[] permissions)
    {
        // This is the only path that returns -1, and it still deletes any stored ACL. The array
        // must have at least three slots, otherwise indexing throws.
        if (permissions == null ||
            (permissions[0] == null && permissions[1] == null
             && permissions[2] == null))
        {
            dataManager.removeAcl(aclId, entryIdentity);
            return -1;
        }

        // With role-based authorization on, the stored user and group tables overwrite slots 0 and
        // 2 of the caller's own array, so only the caller's role table takes effect. If reading
        // the stored tables fails, the error is logged and the caller's tables are used as given.
        if (ServerEnv.isEnableRoleBasedAuthorization())
        {
            try
            {
                Hashtable[] oldPsns = this.collectPermissions(aclId, entryIdentity, false);
                if (oldPsns != null)
                {
                    permissions[0] = oldPsns[0];
                    permissions[2] = oldPsns[2];
                }
            }
            catch (Exception x)
            {
                ServiceLogger.logError(x);
            }
        }

        try
        {
            // getAcl serves only as an existence probe. If it throws, there is nothing to remove,
            // and the miss is logged at debug level.
            getAcl(aclId, entryIdentity);
            dataManager.removeAcl(aclId, entryIdentity);
        }
        catch (NoSuchAclException ex)
        {
            ServiceLogger.logDebug(5630092,
                                    new Object[]
            {
                aclId + "[" + entryIdentity + "]"
            },
                                    5);
        }

        // The fresh tables keep only names that still exist in securityData and have a non-null
        // code. For example, users {u1, u2} where u2 has been deleted save only u1.
        Hashtable[] newPermissions = new Hashtable[3];
        newPermissions[0] = new Hashtable();
        newPermissions[1] = new Hashtable();
        newPermissions[2] = new Hashtable();
        if (permissions[0] != null)
        {
            Enumeration uEnum = permissions[0].keys();
            while (uEnum.hasMoreElements())
            {
                String uname = (String) uEnum.nextElement();
                if (this.securityData.getUser(uname) == null)
                {
                    continue;
                }

                String upVector = (String) permissions[0].get(uname);
                if (upVector != null)
                {
                    newPermissions[0].put(uname, upVector);
                }
            }
        }

        if (permissions[1] != null)
        {
            Enumeration rEnum = permissions[1].keys();
            while (rEnum.hasMoreElements())
            {
                String rname = (String) rEnum.nextElement();
                if (this.securityData.getRole(rname) == null)
                {
                    continue;
                }

                String rpVector = (String) permissions[1].get(rname);
                if (rpVector != null)
                {
                    newPermissions[1].put(rname, rpVector);
                }
            }
        }

        if (permissions[2] != null)
        {
            Enumeration gEnum = permissions[2].keys();
            while (gEnum.hasMoreElements())
            {
                String gname = (String) gEnum.nextElement();
                if (this.securityData.getGroup(gname) == null)
                {
                    continue;
                }

                String gpVector = (String) permissions[2].get(gname);
                if (gpVector != null)
                {
                    newPermissions[2].put(gname, gpVector);
                }
            }
        }

        // AclExistException is logged rather than rethrown, so the method returns 1 even when
        // nothing was added after the removal above.
        try
        {
            dataManager.addAcl("system",aclId, entryIdentity,  newPermissions);
        }
        catch (AclExistException ex)
        {
            ServiceLogger.logError(ex);
        }

        return 1;
    }



    /**
     * get permissions.
     * @param String aclId
     * @param int    entryIdentity
     * @return Hashtables[] permissions - 0 fro user, 1 for role, 2 for group
     */

    public Hashtable[] getPermssions(String aclId, int entryIdentity) throws
            jet.server.api.exception.NoSuchAclException, NotOwnerException
    {
        // Passes the current role-based setting through, so with that setting on, the user and
        // group tables come back empty.
        return this.collectPermissions(aclId, entryIdentity, ServerEnv.isEnableRoleBasedAuthorization());
    }

    private Hashtable[] collectPermissions(String aclId, int entryIdentity,
                                           boolean enableRoleBased) throws
            jet.server.api.exception.NoSuchAclException, NotOwnerException
    {
        // All three tables always exist, so callers can index them without null checks. If two
        // entries share a principal name, the later one overwrites the earlier.
        Hashtable[] permisssions = new Hashtable[3];
        permisssions[0] = new Hashtable();
        permisssions[1] = new Hashtable();
        permisssions[2] = new Hashtable();

        JAcl acl = getAcl(aclId, entryIdentity);
        Enumeration entriesEnum = acl.entries();
        while (entriesEnum.hasMoreElements())
        {
            JAclEntry entry = (JAclEntry) entriesEnum.nextElement();
            // Negative entries are skipped, so denials never appear in the returned tables.
            if (entry.isNegative())
            {
                //only support positive right now
                continue;
            }

            Enumeration e = entry.permissions();
            Principal principal = entry.getPrincipal();
            String pname = principal.getName();
            // Check order decides the table: with role-based on, a user fails this test, is not a
            // role, and fails the last test, so it is dropped. With role-based off, any principal
            // that is neither a user nor a role lands in the group table. Each entry's permissions
            // become an int code through PermissionUtil and then a string through SecurityUtil.
            if (principal instanceof BaseUser && !enableRoleBased)
            {
                Vector vec = new Vector();
                while (e.hasMoreElements())
                {
                    vec.add(e.nextElement());
                }

                int code = PermissionUtil.truePermisisonVectorToCode(vec);
                String strCode = SecurityUtil.getStringFromPermissionCode(code);
                permisssions[0].put(pname, strCode);
            }
            else if (principal instanceof BaseRole)
            {
                Vector vec = new Vector();
                while (e.hasMoreElements())
                {
                    vec.add(e.nextElement());
                }

                int code = PermissionUtil.truePermisisonVectorToCode(vec);
                String strCode = SecurityUtil.getStringFromPermissionCode(code);
                permisssions[1].put(pname, strCode);
            }
            else if (!enableRoleBased)
            {
                Vector vec = new Vector();
                while (e.hasMoreElements())
                {
                    vec.add(e.nextElement());
                }

                int code = PermissionUtil.truePermisisonVectorToCode(vec);
                String strCode = SecurityUtil.getStringFromPermissionCode(code);
                permisssions[2].put(pname, strCode);
            }
        }

        return permisssions;
    }

    /**
     * Remove an acl object.
     * @param String acl id
     * return true -- success
     *        false -- failed
     */
    public boolean removeAcl(String aclId, int entryIdentity)
    {
        return dataManager.removeAcl(aclId, entryIdentity);
    }

    /**
     * Remove an acl entry ojbect.
     * @param String acl id
     * @param String user name
     * return true -- success
     *        false -- failed
     */
    public boolean removeAclEntry(String aclId, int entryIdentity,
                                  Principal entityId)
            throws jet.server.api.exception.NoSuchAclException, NoSuchAclEntryException
    {
        // Null arguments return false without calling the data manager.
        if (aclId == null || entityId == null)
        {
            return false;
        }

        return dataManager.remove(aclId, entryIdentity, entityId);
    }



    /**
     * get the extend acl
     * @return the extend acl.
     * @throws NoSuchAclException if the acl doesn't exist.
     */
    public JAcl getExtendAcl()  throws NoSuchAclException
    {
        return  dataManager.getExtendAcl();
    }

    public void setPrivileges(Principal who, Vector vec)
    {
        // Builds a new entry named after the principal. Each vector element must be a String,
        // matched case-insensitively; strings not listed below add nothing.
        JAclEntry jAclEntry =  new JAclEntryImpl(who.getName(), securityData);

        jAclEntry.setPrincipal(who);
        for (int i = 0; i < vec.size(); i++)
        {
            String privilege = (String) vec.elementAt(i);
            if (privilege.equalsIgnoreCase(
                    "jrs.privilege_create_analysis_report"))
            {
                jAclEntry.addPermission(JPermissionImpl.
                                        CREATE_ANALYSIS_REPORT);
            }
            if (privilege.equalsIgnoreCase("jrs.privilege_publish_report"))
            {
                jAclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
            }
            if (privilege.equalsIgnoreCase("jrs.privilege_access_advanced_properties"))
            {
                jAclEntry.addPermission(JPermissionImpl.ACCESS_ADVANCED_PROPERTIES);
            }

             if (privilege.equalsIgnoreCase("jrs.privilege_message_table_manipulation"))
            {
                jAclEntry.addPermission(JPermissionImpl.MESSAGE_TABLE_MANIPULATION);
            }
        }
        dataManager.addExtendAclEntry(jAclEntry);
    }

    public Vector getPrivileges(Principal who)
    {
        Vector result = new Vector();
        JAcl extendAcl = null;
        try
        {
            // A missing extend ACL is swallowed, so the method returns an empty vector instead of
            // throwing.
            extendAcl = getExtendAcl();
        }
        catch (NoSuchAclException ex)
        {}

        if (extendAcl != null && who != null)
        {
            JAclEntry jAclEntry = extendAcl.getJAclEntry(who, true);

            if (jAclEntry != null)
            {
                Enumeration enu = jAclEntry.permissions();
                while (enu.hasMoreElements())
                {
                    JPermission privilger = (JPermission) enu.nextElement();
                    if (privilger.equals(JPermissionImpl.
                                         CREATE_ANALYSIS_REPORT))
                    {
                        result.add("jrs.privilege_create_analysis_report");
                    }
                    // DEPLOY_REPORT maps back to two names, so a principal granted
                    // "jrs.privilege_publish_report" through setPrivileges reports both the
                    // publish and deploy strings here.
                    if (privilger.equals(JPermissionImpl.DEPLOY_REPORT))
                    {
                        result.add("jrs.privilege_publish_report");
                        result.add("jrs.privilege_deploy_report");
                    }
                    if (privilger.equals(JPermissionImpl.ACCESS_ADVANCED_PROPERTIES))
                    {
                        result.add("jrs.privilege_access_advanced_properties");
                    }
                    if (privilger.equals(JPermissionImpl.MESSAGE_TABLE_MANIPULATION))
                    {
                        result.add("jrs.privilege_message_table_manipulation");
                    }
                }
            }
        }
        return result;
    }


      /**
     * get the privileged users
     * @param permission the permission type
     * @return the users which have the specified permission
     */
    public Vector getPrivilegedUsers(String permission)
    {
        // Like each privileged-principal method below, this converts the permission string through
        // PermissionUtil.turnStringToPrivilege before delegating.
        return dataManager.getPrivilegedUsers(PermissionUtil.turnStringToPrivilege(permission));
    }

    /**
     * get the roles which has the specified permission
     * @param permission the permission type
     * @return the roles which have the specified permission
     */
    public Vector getPrivilegedRoles(String permission)
    {
        return dataManager.getPrivilegedRoles(PermissionUtil.turnStringToPrivilege(permission));
    }

    /**
     * get the groups which has the specified permission
     * @param permission the permission type
     * @return the groups which have the specified permission
     */
    public Vector getPrivilegedGroups(String permission)
    {
        return dataManager.getPrivilegedGroups(PermissionUtil.turnStringToPrivilege(permission));
    }

    /**
     * add users perm
     * @param permission the permission to grant.
     * @param the users to add the permission.
     */
    public void addPrivilegedUsers(String permission, Vector users)
    {
        dataManager.addPrivilegedUsers(PermissionUtil.turnStringToPrivilege(permission), users);
    }

    /**
     * add role perm
     * @param permission the permission to grant.
     * @param the roles to add the permission.
     */
    public void addPrivilegedRoles(String permission, Vector roles)
    {
        dataManager.addPrivilegedRoles(PermissionUtil.turnStringToPrivilege(permission), roles);
    }

    /**
     * add groups perm
     * @param permission the permission to grant.
     * @param the groups to add the permission.
     */
    public void addPrivilegedGroups(String permission, Vector groups)
    {
        dataManager.addPrivilegedGroups(PermissionUtil.turnStringToPrivilege(permission), groups);
    }

    /**
     * remove users perm
     * @param permission the permission to revoke.
     * @param the users to remove the permission.
     */
    public String removePrivilegedUsers(String permission, Vector users)
    {
        // The remove methods return the data manager's String result unchanged.
        return dataManager.removePrivilegedUsers(PermissionUtil.turnStringToPrivilege(permission), users);
    }

    /**
     * remove role perm
     * @param permission the permission to revoke.
     * @param the roles to remove the permission.
     */
    public String removePrivilegedRoles(String permission, Vector roles)
    {
        return dataManager.removePrivilegedRoles(PermissionUtil.turnStringToPrivilege(permission), roles);
    }

    /**
     * remove groups perm
     * @param permission the permission to revoke.
     * @param the groups to remove the permission.
     */
    public String removePrivilegedGroups(String permission, Vector groups)
    {
        return dataManager.removePrivilegedGroups(PermissionUtil.turnStringToPrivilege(permission), groups);
    }
}
