/*
 * Extends ResourceInfo with a report file string and a result Resource.
 */
package jet.server.intf.resource;

public interface ReportInfo extends ResourceInfo {
	Resource getResult();
	String getReportFile();
	void setReportFile(String reportFile);
}
