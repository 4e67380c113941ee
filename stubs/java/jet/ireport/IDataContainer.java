/*
 * Stand-in for the report engine's interface jet.ireport.IDataContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport;

public interface IDataContainer {

    default jet.reportset.DataSet getBindedDataSet() {
        return null;
    }

    default java.util.Vector getChildren() {
        return null;
    }

    default String getInstName() {
        return null;
    }

    default String getInstNameDirectly() {
        return null;
    }
}
