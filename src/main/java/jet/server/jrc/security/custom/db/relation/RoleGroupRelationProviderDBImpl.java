/*
 * Maintains role-to-group link rows in RGProfileTable for a named environment. It lists the groups
 * of a role, adds a group to a role (doing nothing if the link exists) and removes one (an error
 * if the link is missing). Each method first calls getSecurityDB, which validates env and the role
 * name and, for the edit methods, the group name.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.db.security2.RGProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class RoleGroupRelationProviderDBImpl 
        implements RoleGroupRelationProvider {

    public Iterator getGroupsByRole(String env, String roleName)
            throws NoSuchRoleException, JRCustomerException {
        // Only the role name's presence is checked; no lookup confirms that the role exists, so
        // NoSuchRoleException is never raised by this code.
        RGProfileTable rGPT = getSecurityDB(env, roleName, null, false).getRgProfileTable();
        return rGPT.getGroupNamesByRole(roleName).iterator();
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleGroupRelationProvider#addGroupToRole(java.lang.String, java.lang.String, java.lang.String)
     */
    public void addGroupToRole(String env, String roleName, String groupName)
            throws NoSuchRoleException, NoSuchGroupException,
            GroupExistsException, JRCustomerException {
        RGProfileTable rGPT = getSecurityDB(env, roleName, groupName, true).getRgProfileTable();
        // An existing link is logged at debug level and the method returns, so adding the same
        // pair twice is harmless.
        if (rGPT.getRecord(roleName, groupName) != null) {
            ServiceLogger.logDebug(6630048, new String[]{groupName, roleName}, 6);
            return;
        }
        // A null result means the insert failed. The error arguments are role first, then group.
        if (rGPT.addRecord(roleName, groupName) == null) {
            throw new JRCustomerException(630071, new String[] {roleName, groupName}, null);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleGroupRelationProvider#removeGroupFromRole(java.lang.String, java.lang.String, java.lang.String)
     */
    public void removeGroupFromRole(String env, String roleName,
            String groupName) throws NoSuchRoleException, NoSuchGroupException,
            JRCustomerException {
        RGProfileTable rGPT = getSecurityDB(env, roleName, groupName, true).getRgProfileTable();
        // A false result, either because there was no such link or because the delete failed,
        // becomes error 630070.
        if (!rGPT.deleteRecord(roleName, groupName)) {
            throw new JRCustomerException(630070, new String[] {roleName, groupName}, null);
        }
    }
    
    
    /**
     * After the env checks (630043 for an empty env, 630044 for an unknown one), an empty role
     * name always gives 630055. An empty group name gives 630069 only when IDnotNull is set, which
     * is the same code the other providers use for an empty group name.
     */
    private SecurityDBBasic getSecurityDB(String env, String p1, String p2, boolean IDnotNull) throws JRCustomerException {
        if (env == null || env.length() == 0) {
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic sDBBasic = SecurityDBEnv.getSecurityDBBasic(env);
        if (sDBBasic == null) {
            throw new JRCustomerException(630044, new String[]{env}, null);
        }
        if (p1 == null || p1.length() == 0) {
            throw new JRCustomerException(630055);
        }
        if (IDnotNull) {
            if (p2 == null || p2.length() == 0) {
                throw new JRCustomerException(630069);
            }
        }
        return sDBBasic;
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleGroupRelationProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        return true;
    }
}
