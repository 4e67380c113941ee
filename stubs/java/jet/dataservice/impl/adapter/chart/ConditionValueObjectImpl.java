/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.chart.ConditionValueObjectImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter.chart;

import jet.dataservice.api.adapter.chart.ConditionValueProperty;

public class ConditionValueObjectImpl {
    private double aVGValueConstant;
    private int fillType;
    private int graphType;
    private String instance;
    private int showValueIndex;
    private boolean usePercentage;
    private int valueType;

    public void addDefaultProp(ConditionValueProperty a0) {}
    public void addItem(ConditionValueItemImpl a0) {}
    public void setAVGValueConstant(double a0) { this.aVGValueConstant = a0; }
    public void setFillType(int a0) { this.fillType = a0; }
    public void setGraphType(int a0) { this.graphType = a0; }
    public void setInstance(String a0) { this.instance = a0; }
    public void setShowValueIndex(int a0) { this.showValueIndex = a0; }
    public void setUsePercentage(boolean a0) { this.usePercentage = a0; }
    public void setValueType(int a0) { this.valueType = a0; }
}
