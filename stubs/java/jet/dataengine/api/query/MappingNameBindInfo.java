/*
 * Stand-in for the report engine's class jet.dataengine.api.query.MappingNameBindInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class MappingNameBindInfo {
    public int getFieldIndex() { return 0; }
    public String getMappingName() { return null; }
}
