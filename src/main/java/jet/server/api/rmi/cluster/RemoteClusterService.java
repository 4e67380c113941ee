/*
 * Declares the remote operations a client uses to work with a cluster of members over Java RMI. A
 * client can read the cluster name, list all members, and look up the local, admin or current
 * member. It can also read or replace the default load balancer, register or remove the local
 * member, and check whether the admin server crashed or a feed's task queue is full.
 */
package jet.server.api.rmi.cluster;

import java.rmi.Remote;
import java.rmi.RemoteException;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;

public interface RemoteClusterService extends Remote{

	String getClusterName() throws RemoteException;
	
	Member[] getAllMembers(
			) throws RemoteException, ClusterException;
	
	Member getLocalMember(
			)throws RemoteException;
	
	Member getAdminMember(
			)throws RemoteException, ClusterException;
	
	RemoteLoadBalancer getDefaultLoadBalancer(
			) throws RemoteException;
	
	/**
	 * The balancer argument is itself a Remote type, so an exported implementation can be handed
	 * to the server as a remote reference.
	 */
	void setDefaultLoadBalancer(RemoteLoadBalancer loadBalancer
			) throws RemoteException;
	
	Member getMember(
			) throws RemoteException;
	
	void registerLocalMember(
			) throws RemoteException, ClusterException;
	
	void removeLocalMember(
			) throws RemoteException, ClusterException;
	
	boolean isAdminServerCrashed(
			) throws RemoteException;
	
	boolean isTaskQueueFull(int feedNum
			)throws RemoteException, ClusterException;
}
