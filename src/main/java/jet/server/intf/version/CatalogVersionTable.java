/*
 * Adds an insert method to the common version-table contract that takes catalog file metadata and
 * returns an int.
 */
package jet.server.intf.version;

public interface CatalogVersionTable extends AbstractVersionTable {

    public int addRecord(String name, int version, String userCred, long createTime, String creator, long modifyTime, String format, long filesize);

}
