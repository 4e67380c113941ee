/*
 * Stand-in for the report engine's group tree of a query result (what JDataService.getResult hands
 * back), which is not in this tree. Plain: it keeps the result rows it is given and hands them back;
 * it builds no groups, so a peek finds none.
 */
package jet.dataengine.api;

public class GroupTree {
    private final Object rows;

    public GroupTree(Object rows) {
        this.rows = rows;
    }

    public Object getRows() {
        return rows;
    }

    public Group peek(int[][] groupNodeIndex, boolean a1) throws jet.JRStopEngineException {
        return null;
    }
}
