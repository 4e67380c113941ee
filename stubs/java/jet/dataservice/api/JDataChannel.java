/*
 * Stand-in for the report engine's class jet.dataservice.api.JDataChannel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

import jet.dataengine.api.expression.IExpression;

public class JDataChannel {
    private String[] columns;
    private int[] componetQueryIds;
    private IExpression[] dhtmlFilters;

    public void setColumns(String[] a0) { this.columns = a0; }
    public void setComponetQueryIds(int[] a0) { this.componetQueryIds = a0; }
    public void setDhtmlFilters(IExpression[] a0) { this.dhtmlFilters = a0; }
}
