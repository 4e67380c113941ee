/*
 * Remote RMI interface that lists profile names and runs a report file with given properties; each
 * call may throw RemoteException.
 */
package jet.server.api.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

public interface ProfilingService extends Remote
{
	public static final String UUID = "42bab3c2-c4b4-471f-9b45-027a50f2f151"; //$NON-NLS-1$

	String[] getProfileNames( ) throws RemoteException;

	String runReport( String reportFileName, Properties parameters )
			throws RemoteException;
}
