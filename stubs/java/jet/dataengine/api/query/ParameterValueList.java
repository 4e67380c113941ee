/*
 * Stand-in for the report engine's class jet.dataengine.api.query.ParameterValueList, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import jet.formula.ParamDesc;

public class ParameterValueList {
    public void addParameterValue(ParamDesc a0) {}
}
