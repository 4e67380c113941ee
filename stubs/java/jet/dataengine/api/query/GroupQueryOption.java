/*
 * Stand-in for the report engine's class jet.dataengine.api.query.GroupQueryOption, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class GroupQueryOption {
    private String dmtFile;
    private int maxDuration;
    private boolean needCountTotalRecord;
    private String reportName;
    private boolean singleThread;
    private long maxRecords;
    private long recordsPerPage;
    private long maxPageNumber;

    public void setDmtFile(String a0) { this.dmtFile = a0; }
    public void setMaxPageNumber(long a0) { this.maxPageNumber = a0; }
    public void setMaxRecords(long a0) { this.maxRecords = a0; }
    public void setRecordsPerPage(long a0) { this.recordsPerPage = a0; }
    public void setMaxDuration(int a0) { this.maxDuration = a0; }
    public void setNeedCountTotalRecord(boolean a0) { this.needCountTotalRecord = a0; }
    public void setReportName(String a0) { this.reportName = a0; }
    public void setSingleThread(boolean a0) { this.singleThread = a0; }
}
