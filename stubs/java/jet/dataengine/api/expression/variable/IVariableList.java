/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.variable.IVariableList, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.IExpression;

public interface IVariableList extends IExpression {
    void addConstant(IConstant a0);
    void addParameter(IParameter a0);
    IVariableExpression getVariableExp(int a0);
    int size();
}
