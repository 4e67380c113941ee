/*
 * Maintains group-to-user membership rows in GUProfileTable for a named environment. It lists a
 * group's users, adds a user (doing nothing if the pair already exists) and removes a user (an
 * error if the pair is missing). Each method first calls getSecurityDB, which checks env and the
 * group name and, for the two edit methods, also the user name.
 */
package jet.server.jrc.security.custom.db.relation;

import java.util.Iterator;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.db.security2.GUProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

public class GroupUserRelationProviderDBImpl 
        implements GroupUserRelationProvider {

    public Iterator getSubUsers(String env, String groupname)
            throws NoSuchGroupException, JRCustomerException {
        // The group name is required even for listing, but no GroupTable lookup is made. An
        // unknown group is therefore never reported here as NoSuchGroupException.
        GUProfileTable guP = getSecurityDB(env, groupname, null, false).getGuProfileTable();
        return guP.getUserNamesByGroup(groupname).iterator();
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.GroupUserRelationProvider#addUserToGroup(java.lang.String, java.lang.String, java.lang.String)
     */
    public void addUserToGroup(String env, String groupname, String username)
            throws NoSuchGroupException, NoSuchUserException,
            UserExistsException, JRCustomerException {
        GUProfileTable guPT = getSecurityDB(env, groupname, username, true).getGuProfileTable();
        // A pair that is already recorded is logged at debug level and skipped, so repeated adds
        // succeed silently.
        if (guPT.getRecord(groupname, username) != null) {
            ServiceLogger.logDebug(6630047, new String[]{username, groupname}, 6);
            return;
        }
        // A null result from addRecord means the insert failed. The error arguments are user
        // first, then group.
        if (guPT.addRecord(groupname, username) == null) {
            throw new JRCustomerException(630073, new String[] {username, groupname}, null);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.GroupUserRelationProvider#removeUserFromGroup(java.lang.String, java.lang.String, java.lang.String)
     */
    public void removeUserFromGroup(String env, String groupname,
            String username) throws NoSuchGroupException, NoSuchUserException,
            JRCustomerException {
        GUProfileTable guPT = getSecurityDB(env, groupname, username, true).getGuProfileTable();
        // A pair that is not there, or a failed delete, makes deleteRecord return false and
        // becomes error 630072.
        if (!guPT.deleteRecord(groupname, username)) {
            throw new JRCustomerException(630072, new String[] {username, groupname}, null);
        }
    }
    
    
    /**
     * Unlike the group provider's helper, p1 (the group name) is always checked and gives 630069
     * when empty. The IDnotNull flag only decides whether p2 (the user name) must be non-empty,
     * with error 630062. The env checks come first, giving 630043 for an empty env and 630044 for
     * an unknown one.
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
            throw new JRCustomerException(630069);
        }
        if (IDnotNull) {
            if (p2 == null || p2.length() == 0) {
                throw new JRCustomerException(630062);
            }
        }
        return sDBBasic;
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.relation.GroupUserRelationProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        return true;
    }

}
