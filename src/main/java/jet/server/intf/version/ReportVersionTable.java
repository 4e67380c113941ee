/*
 * Adds an insert method taking name, id, parent name, timestamps, description and file size to the
 * common contract.
 */
package jet.server.intf.version;

public interface ReportVersionTable extends AbstractVersionTable {
    public int addRecord(String name, int id, String pName, long createTime, String creator, long modifyTime, String desc, long fileSize );
}
