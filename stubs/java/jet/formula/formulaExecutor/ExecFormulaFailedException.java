/*
 * Stand-in for the report engine's exception jet.formula.formulaExecutor.ExecFormulaFailedException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula.formulaExecutor;

public class ExecFormulaFailedException extends RuntimeException {

}
