/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.variable.IConstant, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.variable;


public interface IConstant extends IVariableExpression {
    String getValue();
    boolean isSpecialField();
    void setDataType(int a0);
}
