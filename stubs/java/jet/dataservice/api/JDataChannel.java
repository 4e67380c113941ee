/*
 * Stand-in for the report engine's class jet.dataservice.api.JDataChannel, which is not in this tree.
 * Plain: it keeps the query ids, filters and columns it is given and hands them back.
 */
package jet.dataservice.api;

import jet.dataengine.api.expression.IExpression;

public class JDataChannel {
    private String[] columns;
    private int[] componetQueryIds;
    private IExpression[] dhtmlFilters;

    public String[] getColumns() { return columns; }
    public int[] getComponetQueryIds() { return componetQueryIds; }
    public IExpression[] getDhtmlFilters() { return dhtmlFilters; }
    public void setColumns(String[] a0) { this.columns = a0; }
    public void setComponetQueryIds(int[] a0) { this.componetQueryIds = a0; }
    public void setDhtmlFilters(IExpression[] a0) { this.dhtmlFilters = a0; }
}
