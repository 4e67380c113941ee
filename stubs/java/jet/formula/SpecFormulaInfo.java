/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class SpecFormulaInfo {
    private boolean keepNullGroup;
    private String otherGroupName;

    public String getOtherGroupName() { return otherGroupName; }
    public String getType() { return null; }
    public boolean isKeepNullGroup() { return keepNullGroup; }
    public void setKeepNullGroup(boolean a0) { this.keepNullGroup = a0; }
    public void setOtherGroupName(String a0) { this.otherGroupName = a0; }
}
