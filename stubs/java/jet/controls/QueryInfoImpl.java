/*
 * Stand-in for the report engine's class jet.controls.QueryInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

import jet.icontrols.QueryInfo;

public class QueryInfoImpl implements QueryInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private int dataResoureType;

    public QueryInfoImpl() {
    }

    public QueryInfoImpl(Object a0, String a1, String a2, String a3, int a4) {
        this.args = new Object[] {a0, a1, a2, a3, a4};
        this.dataResoureType = a4;
    }

    public QueryInfoImpl(String a0, String a1, String a2, String a3, int a4) {
        this.args = new Object[] {a0, a1, a2, a3, a4};
        this.dataResoureType = a4;
    }

    public String getBLName() { return null; }
    public String getCatalogName() { return null; }
    public int getDataResoureType() { return dataResoureType; }
    public String getDatasourceName() { return null; }
    public String getQueryName() { return null; }
}
