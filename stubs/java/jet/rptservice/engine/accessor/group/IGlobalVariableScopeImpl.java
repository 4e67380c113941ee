/*
 * Stand-in for the report engine's class jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.engine.accessor.group;

public class IGlobalVariableScopeImpl implements jet.formula.IGlobalVariableScope {
}
