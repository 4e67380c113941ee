/*
 * Stand-in for the report engine's class jet.dataengine.api.expression.OperatorInfoToolkit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression;

public class OperatorInfoToolkit {
    public static boolean isSortInformation(Object a0) { return "sort".equals(a0); }
    public static boolean isSortInformationCollector(Object a0) { return "sorts".equals(a0); }
}
