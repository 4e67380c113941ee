package jet.server.monitor.api;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * <p/>
 * Interface to define statistical counters of Jet processing information.
 * This interface defines all counters which
 * Jet Dashboard displayed in the top pane.
 * </p>
 */
public interface MonitorCounter extends Remote {

    /**
     * Get the total reports waiting to be run currently in light engine.
     *
     * @return the total number of reports
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getWaitingRptNums() throws RemoteException;

    /**
     * Get the total reports running currently in light engine.
     *
     * @return the total number of reports
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getRunningRptNums() throws RemoteException;

    /**
     * Get the total reports which runs finished currently on servers.
     * This count do not like reports waiting or reports running, it caches one record
     * per report instead of per report page.
     *
     * @return the total number of reports
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getFinishedRptNums() throws RemoteException;

    /**
     * Get the total generated pages which runs finished currently in light engine.
     *
     * @return the total number of pages
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getFinishedRptPages() throws RemoteException;

    /**
     * Get the average processing time for all cached reports. The unit is Second.
     *
     * @return the average processing time
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getAvgProcessTimeByRpt() throws RemoteException;

    /**
     * Get the average waiting time for all cached reports. The unit is Second.
     *
     * @return the average waiting time
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getAvgWaitTimeByRpt() throws RemoteException;

    /**
     * Get the number of current valid UserSessions.
     *
     * @return the total  number of valid UserSessions
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getValidUserSessionNums() throws RemoteException;

    /**
     * Get the average number of reports submitted by each user.
     *
     * @return the average report numbers submitted
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getAvgRptNumsSubmittedByUser() throws RemoteException;

    /**
     * Get the number of established current connections.
     *
     * @return the total number of established connections
     * @throws java.rmi.RemoteException the Remote Exception
     */
    int getCurrentConnectionNums() throws RemoteException;
}
