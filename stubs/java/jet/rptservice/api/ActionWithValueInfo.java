/*
 * Stand-in for the report engine's interface jet.rptservice.api.ActionWithValueInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface ActionWithValueInfo {

    default java.util.List getAvailableValues() {
        return null;
    }

    default String getObjectName() {
        return null;
    }
}
