/*
 * Describes one export by publish type, format code and extra key, plus a precision and run-linked
 * flag that ExportContext matches against. Identity rests only on the string key built from the
 * first three.
 */
package jet.server.schedule.jrtasks;

class ExportItem {
    /**
     * Publish type codes, 1 to 7, for publishType.
     */
    public final static int TO_VIEW = 1;
    public final static int TO_DISK = 2;
    public final static int TO_VERSION = 3;
    public final static int TO_FAX = 4;
    public final static int TO_PRINTER = 5;
    public final static int TO_FTP = 6;
    public final static int TO_MAIL = 7;
    public final static String DEFAULT_ADDITIVE_KEY = "";
    
    private int publishType;

    private int format;
    private String additiveKey;
    private int precision;
    private boolean runLinkReport;

    /**
     * Joins the parts with colons, treating a null extra key as DEFAULT_ADDITIVE_KEY; getKey(2, 4,
     * "x") gives "2:4:x".
     */
    public static String getKey(int publishType, int format, String additiveKey){
        if(additiveKey == null)
            additiveKey = DEFAULT_ADDITIVE_KEY;
        return String.valueOf(publishType) + ":" + String.valueOf(format) + ":" + additiveKey;
    }
    
    public ExportItem(int publishType, int format){
        this.publishType = publishType;
        this.format = format;
        additiveKey = DEFAULT_ADDITIVE_KEY;
        // Precision 0 matches any context precision in ExportContext.
        precision = 0;
        runLinkReport = false;
    }
    
    public ExportItem(int publishType, int format, String additiveKey){
        this(publishType, format);
        if(additiveKey != null)
            this.additiveKey = additiveKey;
    }
    
    public String toString(){
        return "{publishType=" + publishType + ", format=" + format +", additiveKey=" + additiveKey + ", precision=" + precision + "}";
    }
    
    public int getPublishType() {
        return publishType;
    }

    public int getFormat() {
        return format;
    }

    public String getAdditiveKey(){
        return additiveKey;
    }

    String getKey(){
        return getKey(publishType, format, additiveKey);
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
    
    public boolean isRunLinkReport(){
        return runLinkReport;
    }
    
    public void setRunLinkReport(boolean runLinkReport){
        this.runLinkReport = runLinkReport;
    }

    /**
     * Only the key is compared, so items differing just in precision or run-linked flag count as
     * equal; takeMatching pairs items this way.
     */
    public boolean equals(Object obj){
        if(obj == null)
            return false;
        if(!(obj instanceof ExportItem))
            return false;
        ExportItem other = (ExportItem)obj;
        return getKey().equals(other.getKey());
    }

}
