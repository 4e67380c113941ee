/*
 * Stand-in for the report engine's class jet.formula.SpecFormulaDateTime, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.formula;

public class SpecFormulaDateTime extends SpecFormulaInfo {
    private long benchmarkPoint;
    private Object firstDayOfWeek;
    private int interval;
    private int unit;
    private boolean useZoneOffset;
    private Object zoneOffset;

    public int getUnit() { return unit; }
    public void setBenchmarkPoint(long a0) { this.benchmarkPoint = a0; }
    public void setFirstDayOfWeek(Object a0) { this.firstDayOfWeek = a0; }
    public void setInterval(int a0) { this.interval = a0; }
    public void setUnit(int a0) { this.unit = a0; }
    public void setUseZoneOffset(boolean a0) { this.useZoneOffset = a0; }
    public void setZoneOffset(Object a0) { this.zoneOffset = a0; }
}
