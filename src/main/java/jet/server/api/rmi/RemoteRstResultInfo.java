/*
 * Remote handle for a result that returns its report sheet infos in an untyped Vector.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.RptServerException;

public interface RemoteRstResultInfo extends Remote {
	public Vector getReportSheetInfos() throws RptServerException, RemoteException ;
}
