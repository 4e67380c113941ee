/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaString, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class SpecFormulaString extends SpecFormulaInfo {
    private Object caseSensitive;
    private String convertGroupName;
    private int intervalType;
    private int length;

    public int getIntervalType() { return intervalType; }
    public int getLength() { return length; }
    public void setCaseSensitive(Object a0) { this.caseSensitive = a0; }
    public void setConvertGroupName(String a0) { this.convertGroupName = a0; }
    public void setIntervalType(int a0) { this.intervalType = a0; }
    public void setLength(int a0) { this.length = a0; }
}
