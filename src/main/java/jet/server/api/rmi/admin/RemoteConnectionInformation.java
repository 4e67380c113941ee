/*
 * Read-only remote view of one pooled connection: its URL and user, plus integer limits, counters
 * and timings. It has no setters, and each getter is a separate RMI call that can fail on its own.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConnectionInformation extends Remote {

    String getUrl() throws RemoteException;

    String getUser() throws RemoteException;

    int getExpire() throws RemoteException;

    int getIdleExpire() throws RemoteException;

    int getMaxCount() throws RemoteException;

    int getShare() throws RemoteException;

    int getAttempt() throws RemoteException;

    int getInterval() throws RemoteException;

    int getStartTime() throws RemoteException;

    int getIdleTime() throws RemoteException;

    int getLockNumber() throws RemoteException;

}
