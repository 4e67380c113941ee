/*
 * Declares storage for named ACLs, returning AclRecord values found by numeric ID or by name, plus
 * removal by ID and close.
 */
package jet.server.db.security2;

import java.util.Date;
import java.util.Vector;

public interface AclTable {

    public AclRecord addRecord(String aName, String creatorName, Date createTime, boolean overwrite);

    public boolean deleteRecord(int uid);

    public AclRecord getRecordByID(int ID);

    public AclRecord getRecordByName(String name);

    public Vector getAllAclID();

    public void close();

}
