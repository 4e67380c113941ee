/*
 * Stand-in for the report engine's interface jet.rptservice.api.design.LinkToDetailValueInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.design;

public interface LinkToDetailValueInfo {

    default java.util.List getGroupIndexes() {
        return null;
    }

    default int[][] getGroupNodeIndex() {
        return null;
    }

    default int getGroupTreeIndex() {
        return 0;
    }

    default java.util.List getValues() {
        return null;
    }
}
