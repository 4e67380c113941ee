/*
 * Manages groups for a named environment: it lists them, reads their properties, adds and removes
 * them, and links or unlinks subgroups. Each public operation first calls the private
 * getSecurityDB, which checks the environment name, looks up its SecurityDBBasic through
 * SecurityDBEnv and, when asked, requires a non-empty group name. The operation then works on
 * GroupTable, and for nesting on GroupProfileTable. removeGroup deletes the group row first and
 * then clears the group's subgroup links, user memberships, role links and ACL entries. Failures
 * in that later clean-up are logged, not thrown. The class keeps no instance state; the only
 * shared value is the static key TAG_GROUP_DB_TYPE.
 */
package jet.server.jrc.security.custom.db.group;

import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.db.security2.AclEntryTable;
import jet.server.db.security2.GUProfileTable;
import jet.server.db.security2.GroupProfileTable;
import jet.server.db.security2.GroupRecord;
import jet.server.db.security2.GroupTable;
import jet.server.db.security2.RGProfileTable;
import jet.server.jrc.security.custom.db.SecurityDBBasic;
import jet.server.jrc.security.custom.db.SecurityDBEnv;
import jet.server.log.ServiceLogger;

/**
 * Group provider backed by the per-environment security tables; every call resolves its
 * environment through getSecurityDB first, so an empty or unknown env fails before any table is read.
 */
public class GroupProviderDBImpl 
        implements GroupProvider {


    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#getAllGroups(java.lang.String)
     */
    public Iterator getAllGroups(String env) throws JRCustomerException {
        // Group name is not required here, so getSecurityDB only checks the environment.
        GroupTable gt = getSecurityDB(env, null, false).getGroupTable();
        // The table returns GroupRecord objects, and only each record's name is added to a new
        // Vector. Callers therefore iterate plain String names, and an empty table gives an empty
        // iterator.
        Vector v = gt.getAllGroups();
        Vector reV = new Vector();
        for (int i = 0; i < v.size(); i++) {
            reV.add(((GroupRecord) v.elementAt(i)).getName());
        }
        return reV.iterator();
    }

    /**
     * This property key is shared by getGroupProperties, which writes "true" or "false" under it,
     * and addGroup, which reads it back to choose the stored type.
     */
    public static String TAG_GROUP_DB_TYPE = "role_db_type";

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#getGroupProperties(java.lang.String, java.lang.String)
     */
    public Properties getGroupProperties(String env, String groupname)
            throws NoSuchGroupException, JRCustomerException {
        GroupTable gt = getSecurityDB(env, groupname, true).getGroupTable();
        // The group row is looked up after the name has passed getSecurityDB, so a null or empty
        // name fails with 630069 before any table is read.
        GroupRecord gr = gt.getGroup(groupname);
        if (gr == null) {
            throw new NoSuchGroupException(630001, new String[]{groupname}, null);
        }
        Properties p = new Properties();
        p.setProperty("group_name", groupname);
        p.setProperty("group_description", gr.getDescription());
        // Only a stored type of 1 is reported as "true"; type 0 and every other value give
        // "false". For example, a stored type 2 comes back as "false", and passing that to
        // addGroup would store type 0.
        String groupDbType = "false";
        if (gr.getType() == 1) {
            groupDbType = "true";
        }
        p.put(TAG_GROUP_DB_TYPE, groupDbType);
        return p;
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#getSubGroups(java.lang.String, java.lang.String)
     */
    public Iterator getSubGroups(String env, String groupname)
            throws NoSuchGroupException, JRCustomerException {
        SecurityDBBasic sDBBasic = getSecurityDB(env, groupname, true);
        GroupTable gt = sDBBasic.getGroupTable();
        GroupProfileTable gpt = sDBBasic.getGroupProfileTable();
        // Existence is checked in GroupTable first, so an unknown parent raises
        // NoSuchGroupException rather than yielding an empty subgroup list.
        GroupRecord gr = gt.getGroup(groupname);
        if (gr == null) {
            throw new  NoSuchGroupException(630001, new String[]{groupname}, null);
        }
        return gpt.getSubGroups(groupname).iterator();
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#addGroup(java.lang.String, java.util.Properties)
     */
    public void addGroup(String env, Properties p) throws GroupExistsException,
            JRCustomerException {
        // This check runs before the environment check, so a null or empty Properties fails with
        // 630078 even when env is also invalid.
        if (p == null || p.size() == 0) {
            throw new JRCustomerException(630078);
        }
        String groupname = p.getProperty("group_name");
        // getSecurityDB also rejects a null or empty group_name taken from the properties.
        GroupTable gt = getSecurityDB(env, groupname, true).getGroupTable();
        GroupRecord gr = gt.getGroup(groupname);
        // A name that already has a row is refused with GroupExistsException; nothing is written.
        if (gr != null) {
            throw new GroupExistsException(630042, new String[]{groupname}, null);
        }
        // A missing description is stored as an empty string.
        String des = p.getProperty("group_description", "");
        int type = 0;
        // New groups are always added with this flag false; no property can change it.
        boolean externally = false;
        String dbType = p.getProperty(TAG_GROUP_DB_TYPE);
        // "true" maps to type 1 and "false" to 0; any other missing or non-numeric type is logged
        // and leaves type at 0, so the group is still added.
        try {
            if ("true".equalsIgnoreCase(dbType)) {
                type = 1;
            } else if (!"false".equalsIgnoreCase(dbType)) {
                // Any other numeric text is stored as is, so "5" gives type 5 and "-1" gives -1,
                // because parseInt accepts a sign.
                type = Integer.parseInt(dbType);
            }
        } catch (NumberFormatException e) {
            ServiceLogger.logError(e, 3);
        }
        if (type == 1) {
            type = 1;
        }
        // A null result from addRecord signals that the insert failed and becomes error 630077.
        if (gt.addRecord(groupname, externally, des, type) == null) {
            throw new JRCustomerException(630077, new String[]{groupname}, null);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#removeGroup(java.lang.String, java.lang.String)
     */
    public void removeGroup(String env, String groupname)
            throws NoSuchGroupException, JRCustomerException {
        SecurityDBBasic sDBBasic = getSecurityDB(env, groupname, true);
        GroupTable gt = sDBBasic.getGroupTable();
        GroupProfileTable gpt = sDBBasic.getGroupProfileTable();
        GUProfileTable ugpt = sDBBasic.getGuProfileTable();
        RGProfileTable rgt = sDBBasic.getRgProfileTable();
        AclEntryTable at = sDBBasic.getAclEntryTable();
        // All five tables are fetched before the existence check, but none of them is touched
        // until the group is known to exist.
        GroupRecord gr = gt.getGroup(groupname);
        if (gr == null) {
            throw new NoSuchGroupException(630001, new String[]{groupname}, null);
        }
        // The group row goes first. If this delete fails, the method throws 630076 and leaves
        // every link table untouched.
        if (!gt.deleteGroup(groupname)) {
            throw new JRCustomerException(630076, new String[]{groupname}, null);
        }
        // Both deletes run before the result is tested. One clears links where the group is the
        // parent and the other where it is the child, so a failure in the first does not skip the
        // second, and a single error is logged if either fails.
        boolean ret1 = gpt.deleteRecordByGroupName(groupname);
        boolean ret2 = gpt.deleteRecordBySubGroupName(groupname);
        if (!ret1 || !ret2) {
            ServiceLogger.logError(3630050, groupname, 3);
        }
        // Each remaining clean-up logs its own code and carries on. The method still returns
        // normally even if membership, role or ACL rows are left behind.
        if (!ugpt.deleteRecordByGroupName(groupname)) {
            ServiceLogger.logError(3630051, groupname, 3);
        }
        if (!rgt.deleteRecordByGroupName(groupname)) {
            ServiceLogger.logError(3630052, groupname, 3);
        }
        if (!at.deleteRecord(groupname, (byte) 3)) {
            ServiceLogger.logError(3630053, groupname, 3);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#addSubGroup(java.lang.String, java.lang.String, java.lang.String)
     */
    public void addSubGroup(String env, String groupname, String subGroupname)
            throws NoSuchGroupException, GroupExistsException, JRCustomerException {
        // getSecurityDB checks the parent name; the subgroup name is checked on the next line with the same
        // error code.
        SecurityDBBasic sDBBasic = getSecurityDB(env, groupname, true);
        if (subGroupname == null || subGroupname.length() == 0) {
            throw new JRCustomerException(630069);
        }
        GroupTable gt = sDBBasic.getGroupTable();
        // The parent is checked before the subgroup. When both are missing, the exception names
        // the parent.
        if (gt.getGroup(groupname) == null) {
            throw new NoSuchGroupException(630001, new String[]{groupname}, null);
        }
        if (gt.getGroup(subGroupname) == null) {
            throw new NoSuchGroupException(630001, new String[]{subGroupname}, null);
        }
        GroupProfileTable gpt = sDBBasic.getGroupProfileTable();
        // An existing link is only logged at debug level and the method returns, so adding the
        // same pair twice is harmless.
        if (gpt.getRecord(groupname, subGroupname) != null) {
            ServiceLogger.logDebug(6630054, new String[]{groupname, subGroupname}, 6);
            return;
        }
        // A null result means the insert failed. The error arguments are ordered subgroup first,
        // then parent.
        if (gpt.addRecord(groupname, subGroupname) == null) {
            throw new JRCustomerException(630075, new String[] {subGroupname, groupname}, null);
        }
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#removeSubGroup(java.lang.String, java.lang.String, java.lang.String)
     */
    public void removeSubGroup(String env, String groupname, String subGroupname)
            throws NoSuchGroupException, JRCustomerException {
        SecurityDBBasic sDBBasic = getSecurityDB(env, groupname, true);
        if (subGroupname == null || subGroupname.length() == 0) {
            throw new JRCustomerException(630069);
        }
        GroupTable gt = sDBBasic.getGroupTable();
        if (gt.getGroup(groupname) == null) {
            throw new NoSuchGroupException(630001, new String[]{groupname}, null);
        }
        if (gt.getGroup(subGroupname) == null) {
            throw new NoSuchGroupException(630001, new String[]{subGroupname}, null);
        }
        GroupProfileTable gpt = sDBBasic.getGroupProfileTable();
        // Unlike addSubGroup, a link that is not there is not tolerated: a false result from
        // deleteRecord throws 630074.
        if (!gpt.deleteRecord(groupname, subGroupname)) {
            throw new JRCustomerException(630074, new String[] {subGroupname, groupname}, null);
        }
    }
    
    /**
     * The checks run in a fixed order: an empty env gives 630043, an env with no SecurityDBBasic
     * gives 630044, and then, only when IDnotNull is set, an empty p1 gives 630069. For example,
     * ("", null, false) throws 630043, while a known env with ("", false) returns the tables
     * without complaint.
     */
    private SecurityDBBasic getSecurityDB(String env, String p1, boolean IDnotNull) throws JRCustomerException {
        if (env == null || env.length() == 0) {
            throw new JRCustomerException(630043);
        }
        SecurityDBBasic sDBBasic = SecurityDBEnv.getSecurityDBBasic(env);
        if (sDBBasic == null) {
            throw new JRCustomerException(630044, new String[]{env}, null);
        }
        if (IDnotNull) {
            if (p1 == null || p1.length() == 0) {
                throw new JRCustomerException(630069);
            }
        }
        return sDBBasic;
    }

    /* (non-Javadoc)
     * @see jet.server.api.custom.security.group.GroupProvider#isEnableEdit()
     */
    public boolean isEnableEdit() {
        // Editing is reported as enabled unconditionally; the result depends on neither env nor
        // table state.
        return true;
    }
}
