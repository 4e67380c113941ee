/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.info.ISortInformation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

public interface ISortInformation extends IOperatorInformation {
    IReference getReference();
    int getSortType();
    void setReference(Object a0);
    void setSortType(int a0);
}
