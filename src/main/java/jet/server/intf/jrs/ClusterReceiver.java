/*
 * RMI remote interface that accepts one report member at a time or a predefined batch of members.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ReportMember;

public interface ClusterReceiver extends Remote {

	void receive(ReportMember member) throws RemoteException;
	
	/**
	 * This overload passes the local member along with the batch.
	 */
	void receivePredefined(ReportMember[] members, ReportMember localMember) throws RemoteException;

	void receivePredefined(ReportMember[] members) throws RemoteException;
	
}
