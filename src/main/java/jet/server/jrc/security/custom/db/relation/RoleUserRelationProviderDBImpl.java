/*
 * Maintains role-to-user assignments in UserProfileTable for a named environment. Each record
 * pairs a user name with a role. It lists a role's users, adds an assignment (doing nothing if
 * present) and removes one (an error if absent). getSecurityDB here checks only env and the role
 * name, so each edit method checks the user name itself, with error 630062.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.UserProfileRecord;
import jet.server.db.security2.UserProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class RoleUserRelationProviderDBImpl 
        implements RoleUserRelationProvider {

    public Iterator getUsersByRole(String env, String roleName)
            throws NoSuchRoleException, JRCustomerException {
        UserProfileTable uPT = getSecurityDB(env, roleName).getUserProfileTable();
        // getSubUsers returns UserProfileRecord objects. Only their user names are added to a new
        // Vector, so a role with no users yields an empty iterator.
        Vector v = uPT.getSubUsers(roleName);
        Vector reV = new Vector();
        for (int i = 0; i < v.size(); i++) {
            reV.add(((UserProfileRecord) v.elementAt(i)).getUserName());
        }
        return reV.iterator();
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleUserRelationProvider#addUserToRole(java.lang.String, java.lang.String, java.lang.String)
     */
    public void addUserToRole(String env, String roleName, String username)
            throws NoSuchRoleException, NoSuchUserException,
            UserExistsException, JRCustomerException {
        // getSecurityDB checks only env and role name; the user name is checked separately below.
        SecurityDBBasic sDBBasic = getSecurityDB(env, roleName);
        // The user name is checked after env and role, so a call with everything empty reports the
        // env error first.
        if (username == null || username.length() == 0) {
            throw new JRCustomerException(630062);
        }
            
        UserProfileTable uPT = sDBBasic.getUserProfileTable();
        // The table methods take the user before the role, which is the reverse of this method's
        // parameter order.
        if (uPT.getRecord(username, roleName) != null) {
            ServiceLogger.logDebug(6630049, new String[]{username, roleName}, 6);
            return;
        }
        // A null result from addRecord means the insert failed. The error arguments are user
        // first, then role.
        if (uPT.addRecord(username, roleName) == null) {
            throw new JRCustomerException(630063, new String[] {username, roleName}, null);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleUserRelationProvider#removeUserFromRole(java.lang.String, java.lang.String, java.lang.String)
     */
    public void removeUserFromRole(String env, String roleName,
            String username) throws NoSuchRoleException, NoSuchUserException,
            JRCustomerException {
        SecurityDBBasic sDBBasic = getSecurityDB(env, roleName);
        if (username == null || username.length() == 0) {
            throw new JRCustomerException(630062);
        }
        UserProfileTable uPT = sDBBasic.getUserProfileTable();
        // A false result, either because there was no such assignment or because the delete
        // failed, becomes error 630064.
        if (!uPT.deleteRecord(username, roleName)) {
            throw new JRCustomerException(630064, new String[] {username, roleName}, null);
        }
    }


    /**
     * Takes only the role name. After the env checks (630043 and 630044), an empty role gives
     * 630061, passing the role value itself as the message argument.
     */
    private SecurityDBBasic getSecurityDB(String env, String p1) throws JRCustomerException {
        if (env == null || env.length() == 0) {
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic sDBBasic = SecurityDBEnv.getSecurityDBBasic(env);
        if (sDBBasic == null) {
            throw new JRCustomerException(630044, new String[]{env}, null);
        }
        if (p1 == null || p1.length() == 0) {
            throw new JRCustomerException(630061, new String[]{p1}, null);
        }
        return sDBBasic;
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.RoleUserRelationProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        // Editing is reported as enabled unconditionally, whatever the environment.
        return true;
    }
}
