/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.expression.ColumnDesc, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter.expression;

public class ColumnDesc {
    private String aliasName;
    private double avgConstantValue;
    private int columnIndex;
    private int dataType;
    private int length;
    private String name;
    private int precision;
    private int scale;
    private int scope;
    private int type;
    private int valueType;

    public int getDataType() { return dataType; }
    public String getName() { return name; }
    public void setAliasName(String a0) { this.aliasName = a0; }
    public void setAvgConstantValue(double a0) { this.avgConstantValue = a0; }
    public void setColumnIndex(int a0) { this.columnIndex = a0; }
    public void setDataType(int a0) { this.dataType = a0; }
    public void setLength(int a0) { this.length = a0; }
    public void setName(String a0) { this.name = a0; }
    public void setPrecision(int a0) { this.precision = a0; }
    public void setScale(int a0) { this.scale = a0; }
    public void setScope(int a0) { this.scope = a0; }
    public void setType(int a0) { this.type = a0; }
    public void setValueType(int a0) { this.valueType = a0; }
}
