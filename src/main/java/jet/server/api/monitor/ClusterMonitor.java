package jet.server.api.monitor;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;

/**
 * <p>This interface provides monitor method of cluster, which gets or sets selected Member, gets a Memeber's monitor etc.</p>
 */
public interface ClusterMonitor {
	/**
	 * get the member's monitor by member's host and port
	 * @param host member's host
	 * @param port member's port
	 * @return MemberMonitor 
	 */
	public MemberMonitor getMemberMonitor( String host, String port );
	
	/**
	 * get member's monitor by member object
	 * @param member member object
	 * @return MemberMonitor
	 */
	public MemberMonitor getMemberMonitor( Member member );

	/**
	 * set monitor member's host and port
	 * @param host member's host
	 * @param port member's port
	 */
	public void setMonitorMember(String host, String port );
	
	/**
	 * @return monitor member's port
	 */
	public String getMonitorMemberPort();
	
	/**
	 * @return monitor memeber's host
	 */
	public String getMonitorMemberHost();
	
	/**
	 * get monitor refresh interver
	 * @return refresh interver time
	 */
	public long getClusterMonitorRefreshInterval();
}
