/*
 * Stand-in for the report engine's class jet.dataengine.api.query.RawDataQueryOption, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class RawDataQueryOption {
    private boolean fastPass;
    private boolean lazyRun;
    private int maxRecords;
    private boolean noRecord;
    private boolean singleThread;

    public int getMaxRecords() { return maxRecords; }
    public void setFastPass(boolean a0) { this.fastPass = a0; }
    public void setLazyRun(boolean a0) { this.lazyRun = a0; }
    public void setMaxRecords(int a0) { this.maxRecords = a0; }
    public void setMaxRecords(long a0) { this.maxRecords = (int) a0; }
    public void setNoRecord(boolean a0) { this.noRecord = a0; }
    public void setSingleThread(boolean a0) { this.singleThread = a0; }
}
