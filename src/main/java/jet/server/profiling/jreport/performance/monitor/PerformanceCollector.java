/*
 * Gathers the server figures charted by UDS4PerformanceChart through one lazily created instance.
 * Task counts and averages are passed on to a TaskEventHandler that the instance creates once and
 * keeps, while session and connection counts are read live from the report server on every call.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import jet.server.api.RptServer;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.http.HttpUtil;

public class PerformanceCollector {
    
    private static PerformanceCollector instance;
    /**
     * Synchronized so that threads calling it at the same time share a single instance and a
     * single handler.
     */
    public static synchronized PerformanceCollector getInstance() {
        if (null == instance) {
            instance = new PerformanceCollector();
        }
        return instance;
    }
    
    private TaskEventHandler taskEventHandler;
    private PerformanceCollector() {
        taskEventHandler = new TaskEventHandler();
    }
    
    /**
     * The server is looked up again on each call rather than stored.
     */
    private RptServer getRptServer() {
        return HttpUtil.getHttpRptServer();
    }

    public int getValidUserSessionNums() {
        return getValidUserSessions().size();
    }
    
    /**
     * Copies the enumeration into a list only so it can be counted; an empty enumeration gives 0.
     */
    private List getValidUserSessions() {
        List<Object> sessions = new ArrayList<Object>();
        Enumeration userSessions = getRptServer().getUserSessionManager().getAllUserSessions();
        while (userSessions.hasMoreElements()) {
            sessions.add(userSessions.nextElement());
        }
        return sessions;
    }
    
    public int getCurrentConnectionNums() {
        return getConnections().length;
    }
    
    private ConnectionInformation[] getConnections() {
        ConnectionInformation[] connections = getRptServer().getAdminService().getConnectionPoolManager().getConnections();
        // A null connection listing is turned into an empty array, so the count comes out as 0
        // rather than failing.
        return (null == connections) ? new ConnectionInformation[0] : connections;
    }
    
    public int getWaitingRptNums() {
        return taskEventHandler.getWaitingRptNums();
    }
    
    public int getRunningRptNums() {
        return taskEventHandler.getRunningRptNums();
    }
    
    public int getFinishedRptNums() {
        return taskEventHandler.getFinishedRptNums();
    }

    public int getFinishedRptPages() {
        return taskEventHandler.getFinishedRptPages();
    }
    
    public int getAvgProcessTimeByRpt() {
        return taskEventHandler.getAvgProcessTimeByRpt();
    }
    
    public int getAvgWaitTimeByRpt() {
        return taskEventHandler.getAvgWaitTimeByRpt();
    }
    
    public int getAvgSubmitRptNumsByUser() {
        return taskEventHandler.getAvgSubmitRptNumsByUser();
    }
    
}
