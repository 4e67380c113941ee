package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.ReportServerRMIWrapper;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

/**
 * The report server as an RMI client sees it through the registry name "JReportServerRMIWrapper":
 * runs, results and schedules of the server. The user of a call is the "jrs.uid" parameter. A
 * failure of the server reaches the client as a RemoteException.
 */
public class JRReportServerRMIWrapper extends UnicastRemoteObject implements ReportServerRMIWrapper {

    /**
     * The local server that every call is forwarded to; it is set once, in the constructor.
     */
    private JRRptServer server;

    /**
     * The superclass constructor exports this object for RMI, so no separate export step is needed
     * once it is bound.
     */
    public JRReportServerRMIWrapper(JRRptServer server) throws RemoteException {
        // port 0 when no fixed port is set: RMI picks a free one
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.server = server;
    }

    /**
     * Null parameters and a missing "jrs.uid" both give a null user.
     */
    private static String uid(Properties parameters) {
        return parameters == null ? null : parameters.getProperty("jrs.uid");
    }

    /**
     * Logs on the server side and keeps the message and cause. It returns the exception instead of
     * throwing it, so callers write "throw remote(e)".
     */
    private static RemoteException remote(Throwable t) {
        ServiceLogger.logError(t);
        return new RemoteException(t.getMessage(), t);
    }

    public void shutdown() throws RemoteException {
        server.shutdown();
    }

    /** The dir (a folder under lib for templates) is not needed to run a report of this server. */
    public String runReport(String report, String catalog, String dir, Properties parameters) throws RemoteException {
        try {
            // The server takes the catalog before the report, the reverse of this method's order;
            // dir is not passed on.
            return server.runReport(uid(parameters), catalog, report, parameters);
        } catch (Exception e) {
            throw remote(e);
        }
    }

    public String runReportWithTimeouts(String report, String catalog, String dir, Properties parameters, long timeouts)
            throws RemoteException {
        try {
            // The same order swap as in runReport; timeouts reach the server unchanged.
            return server.runReportWithTimeouts(uid(parameters), catalog, report, parameters, timeouts);
        } catch (Exception e) {
            throw remote(e);
        }
    }

    public boolean isTempResultReady(String resultId) throws RemoteException {
        try {
            return server.isTempResultReady(resultId);
        } catch (Exception e) {
            throw remote(e);
        }
    }

    public String waitTempResultReady(String resultId) throws RemoteException {
        try {
            // Only an InterruptedException is caught here, so only an interrupted wait is logged
            // and converted.
            return server.waitTempResultReady(resultId);
        } catch (InterruptedException e) {
            throw remote(e);
        }
    }

    public ExportedFileList exportResult(String resultId, String sContentType, Properties parameters) throws RemoteException {
        try {
            // sContentType is not passed on; the server gets only the user and the parameters.
            return server.exportResult(uid(parameters), resultId, parameters);
        } catch (Exception e) {
            throw remote(e);
        }
    }

    public String submitScheduledTask(String report, Properties parameters) throws RemoteException {
        try {
            // The report argument is not passed on; the server gets only the user and the
            // parameters.
            return server.submitScheduledTask(uid(parameters), parameters);
        } catch (Exception e) {
            throw remote(e);
        }
    }

    /**
     * This call and the ones below without a try pass any server exception through as it is,
     * without logging by remote().
     */
    public Vector getScheduledTasks() throws RemoteException {
        return server.getScheduledTasks();
    }

    public Properties getScheduledTask(String reportId) throws RemoteException {
        return server.getScheduledTask(reportId);
    }

    public boolean removeScheduledTask(String reportId) throws RemoteException {
        return server.removeScheduledTask(reportId);
    }

    public void removeLargeReport(String resultId, boolean keepVersion) throws RemoteException {
        server.getLargeReportManager().removeLargeReport(resultId, keepVersion);
    }

    public Member[] getPredefinedServers() throws RemoteException {
        // The predefined servers come from the admin cluster service, while getAllMembers reads
        // from the cluster service.
        return server.getAdminService().getClusterAdminService().getPredefinedServers();
    }

    public Member[] getAllMembers() throws RemoteException {
        try {
            return server.getClusterService().getAllMembers();
        } catch (Exception e) {
            throw remote(e);
        }
    }

    public int getServerStatus() throws RemoteException {
        return server.getServerStatus();
    }
}
