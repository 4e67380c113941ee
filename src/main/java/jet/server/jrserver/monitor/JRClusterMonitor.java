package jet.server.jrserver.monitor;

import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterMonitor implements ClusterMonitor {

	private JRClusterService clusterService = null;

	private String memberPort = null;

	private String memberHost = null;

	/**
	 * The cluster service is used only to supply the local member when no monitor host or port has
	 * been set.
	 */
	public JRClusterMonitor(JRClusterService clusterService) {
		this.clusterService = clusterService;
	}

	/**
	 * Get remote member monitor by target member.
	 * 
	 * @param member
	 *            target member.
	 * @return remote member monitor.
	 */
	public MemberMonitor getMemberMonitor(Member member) {
		return getMemberMonitor(member.getHost(), member.getPort());
	}

	/**
	 * Get remote member monitor by given host and port.
	 * 
	 * @param host
	 * @param port
	 * @return remote member monitor.
	 */
	public MemberMonitor getMemberMonitor(String host, String port) {
		MemberMonitor memberMonitor = null;
		try {
			// A port that is not numeric raises NumberFormatException; that is caught with the
			// rest, and null is returned.
			memberMonitor = (MemberMonitor)RemoteObjectFactory
				.getRemoteObject(host, Integer.parseInt(port),
					"MemberMonitor");
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
		return memberMonitor;
	}

	public void setMonitorMember(String monitorHost, String monitorPort) {
		this.memberPort = monitorPort;
		this.memberHost = monitorHost;
	}

	/**
	 * Falls back to the local member's port when no monitor port has been set.
	 */
	public String getMonitorMemberPort() {
		if (memberPort == null || memberPort.trim().length() < 1) {
			memberPort = clusterService.getLocalMember().getPort();
		}
		return memberPort;
	}

	public String getMonitorMemberHost() {
		// Once the default has been filled in, it stays, so later changes to the local member are
		// not picked up.
		if (memberHost == null || memberHost.trim().length() < 1) {
			memberHost = clusterService.getLocalMember().getHost();
		}
		return memberHost;
	}

	public long getClusterMonitorRefreshInterval() {
		return ServerEnv.getClusterMonitorRefreshInterval();
	}

}
