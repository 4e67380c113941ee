/*
 * Tracks large reports by ID: listing per user, fetching, marking completed, removing and reading
 * error messages.
 */
package jet.server.api;

import java.util.Vector;

public interface LargeReportManager {
    public Vector getLargeReports(String userId);
    
    public LargeReportRecord getLargeReportRecord(String id);
    
    public LargeReportRecord notifyCompleted(String id);

    public void removeLargeReport(String id, boolean inclusive);
    
    public String getErrorMessage(String id);
}
