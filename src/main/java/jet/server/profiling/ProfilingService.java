/*
 * Remote interface that exposes the counter data: category names, the counters in a category, a
 * single counter, and counter values as properties. Every method can throw RemoteException.
 */
package jet.server.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public interface ProfilingService extends Remote {
    final static public String UUID = "42bab3c2-c4b4-471f-9b45-027a50f2f151";

    Properties getProfilingCounterValue() throws RemoteException;

    String[] getCategories() throws RemoteException;

    PerformanceCounter[] getPerformanceCounters(String category)
            throws RemoteException;

    PerformanceCounter getPerformanceCounter(String category, String counter)
            throws RemoteException;
}
