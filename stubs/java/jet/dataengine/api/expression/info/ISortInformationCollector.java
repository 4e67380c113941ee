/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.info.ISortInformationCollector, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

public interface ISortInformationCollector extends IOperatorInformation {
    void addSortInformation(ISortInformation a0);
    ISortInformation getSortInformation(int a0);
    int size();
}
