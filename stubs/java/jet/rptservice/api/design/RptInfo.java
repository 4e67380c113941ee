/*
 * Stand-in for the report engine's report information that DesignService.getReportInfo hands back,
 * which is not in this tree. Plain: it keeps the report's name and hands it back.
 */
package jet.rptservice.api.design;

public class RptInfo {
    private final String name;

    public RptInfo(String name) {
        this.name = name;
    }

    public Object getDescription() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }
}
