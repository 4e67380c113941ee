/*
 * Stand-in for the report engine's class jet.formula.JavaFormulaContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

import java.util.HashMap;
import java.util.HashSet;

public class JavaFormulaContainer extends JavaFormula {
    private HashSet denyList;
    private HashMap fieldDataMapping;
    private HashMap paramDataMapping;

    public void addJavaFormula(ExecutableJavaFormula a0) {}
    public void setDenyList(HashSet a0) { this.denyList = a0; }
    public void setFieldDataMapping(HashMap a0) { this.fieldDataMapping = a0; }
    public void setParamDataMapping(HashMap a0) { this.paramDataMapping = a0; }
}
