/*
 * Adds an insert method taking name, version, owner, creator and timestamps to the common
 * contract.
 */
package jet.server.intf.version;

public interface LCVersionTable extends AbstractVersionTable {
    public int addRecord(String name, int version, String owner, long createTime, String creator, long modifyTime);
}
