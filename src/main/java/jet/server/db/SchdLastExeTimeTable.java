/*
 * Remote table of each schedule's last execution time, keyed by schedule id, which is updated,
 * read and deleted over RMI.
 */
package jet.server.db;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface SchdLastExeTimeTable extends Remote
{
    void updateLastExeTime(String schdID, long last_exe_tm)throws RemoteException;
    boolean deleteRecord(String schdID)throws RemoteException;
    long getLastExeTime(String schdID, long create_tm)throws RemoteException;
}
