/*
 * RMI remote interface for a cluster member registry. It lists members, names the admin member,
 * registers and removes members, reports admin-server readiness and creation time, and selects a
 * member for a cluster name.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ReportMember;

public interface MemberManager extends Remote{

	public ReportMember[] getAllMembers() throws RemoteException;
	
	public ReportMember getAdminMember() throws RemoteException;
		
	public void registerMember(ReportMember member) throws RemoteException;

	/**
	 * Returns a ReportMember rather than a boolean, so the answer is a member object.
	 */
	public ReportMember canAcceptMember(ReportMember member) throws RemoteException;

	public void removeMember(ReportMember member) throws RemoteException;
	
	public long getCreateAdminServerTime() throws RemoteException;
	
	public boolean isAdminServerPrepared() throws RemoteException;	
	
	public void modifyConcurrentReports(ReportMember member) throws RemoteException;	
	
	/**
	 * Takes a cluster name and returns a String.
	 */
	public String selectMember(String clusterName) throws RemoteException;

	
}
