/*
 * Stand-in for the report engine's class jet.dataengine.api.query.CTAggregationKey, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class CTAggregationKey {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private String baseColumn;

    public CTAggregationKey() {
    }

    public CTAggregationKey(int a0, String a1, int a2, boolean a3) {
        this.args = new Object[] {a0, a1, a2, a3};
        this.baseColumn = a1;
    }

    public int getAggFunctionType() { return args.length > 0 ? (Integer) args[0] : 0; }
    public String getBaseColumn() { return baseColumn; }
}
