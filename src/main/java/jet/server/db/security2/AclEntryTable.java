/*
 * Declares persistence for ACL entries. Each entry ties an ACL ID and a principal (a type byte
 * plus a name) to a permission int and a positive or negative flag. Entries are read and written
 * as AclEntryRecord values and can be found or removed by entry ID, by ACL or by principal.
 */
package jet.server.db.security2;

import java.util.Vector;

public interface AclEntryTable {

    public AclEntryRecord addRecord(int aid, byte principalType, String name,
            boolean pos, int permission);

    public boolean deleteRecord(int aid, String name, byte principalType);

    /**
     * In the implementation, inclusive is compared with the stored is_positive flag, so it selects
     * either the positive entry or the negative one.
     */
    public boolean deleteRecord(int aid, String name, byte principalType, boolean inclusive);

    public boolean deleteRecord(int aid);
    
    public boolean deleteRecordByOrganization(String organizationName);

    public boolean updatePermissions(int entryID, int permission);

    public AclEntryRecord getAclEntryRecordByEntryID(int entryId);

    public Vector getAclEntryRecords(int aclID);

    public AclEntryRecord getAclEntryRecord(int aclID, String _name, byte principalType,
            boolean positive);

    public boolean updatePosPermissions(int aid, String userName, byte principalType,
            int posPermissions);

    public boolean updateNegPermissions(int aid, String userName, byte principalType,
            int negPermissions);

    public Vector getAclEntryRecords(String _name, byte principalType);

    public boolean deleteRecord(String _name, byte principalType);

    public void close();

}
