/*
 * Declares a result version table that stands alone rather than extending AbstractVersionTable.
 * Most of its lookups, deletions and counts are keyed by a path, URI or owner string instead of an
 * integer id. Records come back typed as ResultVersionRecord, except in the Vector-returning
 * queries. Extra queries group records by catalog id and collect expired versions, and
 * adjustRecordsAmount works on an owner with a target amount.
 */
package jet.server.intf.version;

import java.util.Vector;

import jet.server.db.version.ResultVersionRecord;

public interface DynamicResultVersionTable {

    /**
     * A single call takes the full record state, including expiry time, read flag, lock count and
     * size, and returns an int.
     */
    public int addRecord(String owner, String uri, long ver, int catalogID, int reportId, int formatType, int status, String errMsg, String format, long modTime, int amount, String desc, long expireTime, boolean read, int locks, int size);

    public ResultVersionRecord getRecord(String uri, int takeId);
    
    public ResultVersionRecord getRecordByID(int id);

    public int getVersionRecordId(String owner, int version);

    public ResultVersionRecord getEarliestVerRec(String path);

    public boolean delEarliestVersion(String path);

    public boolean deleteRecord(String path, int id);

    public boolean deleteRecords(String path);

    public Vector getAllRecords(String path);

    public boolean updateRecord(Object rec);

    public boolean adjustRecordsAmount(String owner, int amount);

    public int getVersionAmount(String path);

    public Vector getRecordsByCatalog(int catalogID);

    public Vector getExpiredVersions();

}
