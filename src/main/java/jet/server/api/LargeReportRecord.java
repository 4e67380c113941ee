/*
 * Serializable record of one large report run: owner, catalog, report, parameters and query, start
 * and completion times as long values, elapsed time and error message.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Properties;

public interface LargeReportRecord extends Serializable {
    public String getUserID();
    public String getResult();
    public String getCatalog();
    public String getReportName();
    public Properties getParameters();
    
    public String getQuery();
    public long getStartedTime();
    public boolean isCompleted();
    public long getCompletedTime();
    
    public long getTimeElapse();
    
    public String getErrorMessage();
}
