/*
 * Manages on-demand report records by ID or per user: listing, fetching, completing, changing
 * status and removing. Three removeOndemandReport overloads take an ID with or without the
 * inclusive flag, or a report path with a file name.
 */
package jet.server.api;

import java.util.Vector;

public interface OndemandReportManager {
	/**
	 * A status text that fits changeStatus, which takes the new status as a plain String.
	 */
	public String STAUTS_STOPPED = "Stopped";
	
    public Vector getOndemandReports(String userId);

    public OndemandReportRecord getOndemandReportRecord(String id);

    public OndemandReportRecord notifyOndemandCompleted(String id);

    public OndemandReportRecord changeStatus(String id, String newStatus);

    public void removeOndemandReport(String id, boolean inclusive);

    public void removeOndemandReport(String id);

    public void removeAllOndemandReport(String userId);
    
    public void clearUserOndemandList(String userId, boolean inclusive);
    // get ondemand report record id
	public String getOndemandID(String fileName, String reportPath);
    
	// delete result file
	public void removeOndemandReport(String reportPath, String fileName, boolean inclusive);
}
