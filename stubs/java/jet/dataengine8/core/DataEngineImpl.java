/*
 * Stand-in for the report engine's class jet.dataengine8.core.DataEngineImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine8.core;

import jet.dataengine.api.DataEngineOption;

public class DataEngineImpl {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private int threadPriority;

    private Object queryManager;

    public DataEngineImpl() {
    }

    public DataEngineImpl(DataEngineOption a0, Object a1) {
        this.args = new Object[] {a0, a1};
        this.queryManager = a1;
    }

    public Object getQueryManager() { return queryManager; }
    public void setThreadPriority(int a0) { this.threadPriority = a0; }
}
