/*
 * Stand-in for the report engine's class jet.formula.formulaExecutor.FormulaContainerImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula.formulaExecutor;

import jet.connect.DbValue;

public class FormulaContainerImpl {
    public DbValue executeFormulaByExp(String a0, ExternalInfoProvider a1) { return null; }
    public boolean parseFormulaByExp(String a0) throws jet.exception.ParseFormulaFailedException { return false; }
}
