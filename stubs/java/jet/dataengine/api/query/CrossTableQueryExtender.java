/*
 * Stand-in for the report engine's class jet.dataengine.api.query.CrossTableQueryExtender, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class CrossTableQueryExtender {
    private String[] mappingNames;
    private int pushDownAgg;

    public void setMappingNames(String[] a0) { this.mappingNames = a0; }
    public void setPushDownAgg(int a0) { this.pushDownAgg = a0; }
}
