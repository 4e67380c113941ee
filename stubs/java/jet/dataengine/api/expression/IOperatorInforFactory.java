/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.IOperatorInforFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public interface IOperatorInforFactory {
    ISortInformation createSortInfo();
    ISortInformation createSortInfo(Object a0, int a1, boolean a2);
    ISortInformationCollector createSortInfoCollector();
    Object createTopNInfo(int a0, double a1);
}
