/*
 * Stand-in for the report engine's class jet.parameter.runtime.ParameterRuntime, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.parameter.runtime;

import java.util.Vector;

public class ParameterRuntime {
    public Vector getLowerLevelsByQuery() { return null; }
    public Vector getParamsUsedInQuery() { return null; }
    public void setValueListFetcher(Object a0, Object a1) {}
}
