/*
 * Stand-in for the report engine's class jet.bean.ExportInfo, which is not in this tree.
 * Plain: it keeps what it is given (the target file, the sheet, the saved result to export from,
 * a stream, a view) and hands it back; only the members the tree calls.
 */
package jet.bean;

public class ExportInfo {
    private String fileName;
    private String reportName;
    private String rstName;
    private Object stream;
    private String viewName;

    public ExportInfo() {
    }

    public ExportInfo(String reportName) {
        this.reportName = reportName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getReportName() {
        return reportName;
    }

    public void setRstName(String rstName) {
        this.rstName = rstName;
    }

    public String getRstName() {
        return rstName;
    }

    public void setStream(Object stream) {
        this.stream = stream;
    }

    public Object getStream() {
        return stream;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public String getViewName() {
        return viewName;
    }
}
