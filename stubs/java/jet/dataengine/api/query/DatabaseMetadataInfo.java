/*
 * Stand-in for the report engine's class jet.dataengine.api.query.DatabaseMetadataInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class DatabaseMetadataInfo {
    private String dateFormat;
    private String datetimeFormat;
    private String escapeReplaced;
    private String extraCharacters;
    private int namePattern;
    private String quoteCharacters;
    private int readWriteMode;
    private String replacedBy;
    private String timeFormat;
    private int transactionIsolation;

    public String getDateFormat() { return dateFormat; }
    public String getDatetimeFormat() { return datetimeFormat; }
    public String getEscapeReplaced() { return escapeReplaced; }
    public String getExtraCharacters() { return extraCharacters; }
    public int getNamePattern() { return namePattern; }
    public String getQuoteCharacters() { return quoteCharacters; }
    public int getReadWriteMode() { return readWriteMode; }
    public String getReplacedBy() { return replacedBy; }
    public String getTimeFormat() { return timeFormat; }
    public int getTransactionIsolation() { return transactionIsolation; }
    public boolean isRefreshSupportInfo() { return false; }
    public void setDateFormat(String a0) { this.dateFormat = a0; }
    public void setDatetimeFormat(String a0) { this.datetimeFormat = a0; }
    public void setEscapeReplaced(String a0) { this.escapeReplaced = a0; }
    public void setExtraCharacters(String a0) { this.extraCharacters = a0; }
    public void setNamePattern(int a0) { this.namePattern = a0; }
    public void setQuoteCharacters(String a0) { this.quoteCharacters = a0; }
    public void setReadWriteMode(int a0) { this.readWriteMode = a0; }
    public void setRefreshSupportInfo(Boolean a0) {}
    public void setReplacedBy(String a0) { this.replacedBy = a0; }
    public void setTimeFormat(String a0) { this.timeFormat = a0; }
    public void setTransactionIsolation(int a0) { this.transactionIsolation = a0; }
}
