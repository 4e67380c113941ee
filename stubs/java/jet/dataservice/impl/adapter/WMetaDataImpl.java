/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.WMetaDataImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import jet.dataservice.api.adapter.WMetaData;

public class WMetaDataImpl implements WMetaData {
    private String bLColumnName;
    private String columnName;
    private int metaType;
    private int precision;
    private int roundMode;
    private int scale;

    public void addName(String a0) {}
    public void addPattern(String a0) {}
    public String getColumnName() { return columnName; }
    public List getPatterns() { return null; }
    public int getSqlType() { return 0; }
    public void setBLColumnName(String a0) { this.bLColumnName = a0; }
    public void setColumnName(String a0) { this.columnName = a0; }
    public void setMetaType(int a0) { this.metaType = a0; }
    public void setPrecision(int a0) { this.precision = a0; }
    public void setRoundMode(int a0) { this.roundMode = a0; }
    public void setScale(int a0) { this.scale = a0; }
}
