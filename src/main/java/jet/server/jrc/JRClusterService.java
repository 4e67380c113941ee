/*
 * Gives report servers their view of the cluster: the member list and coordinator come from the
 * MemberService obtained from ClusterServer, and requests go to a member picked by a load
 * balancer. The constructor runs init, which fetches the local member, opens a JRMemberTable and
 * builds the balancer, so every getter works on that state. getMember feeds the balancer only
 * members that report ready plus the local member, and falls back to the local member when no
 * balancer is set or it picks none. clearMem drops the local member and balancer, after which
 * getMember returns null while no balancer is set.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.MemberService;
import jet.server.db.core.GlobalDataService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public class JRClusterService implements ClusterService {

	private LoadBalancer loadBalancer = null;

	private JRReportMember localMember = null;

	public JRMemberTable clusterTable = null;

	private MemberService memberService = null;

	private String localHost = null;

	private int localPort;

	private int otherPort;

	public JRClusterService(String host, int port, int otherPort)
			throws ClusterException {
		super();

		// host must not be null; it is trimmed before being stored.
		this.localHost = host.trim();
		this.localPort = port;
		this.otherPort = otherPort;

		init();
	}

	private void init() throws ClusterException {
		memberService = ClusterServer.getMemberService();

		localMember = (JRReportMember) memberService.getLocalMember();

		try {
			clusterTable = new JRMemberTable(memberService);

			loadBalancer = createLoadBalancer();
		} catch (RemoteException e) {
			// A RemoteException from the table or the balancer is reported only as
			// ClusterException code 650003; the cause is not attached.
			throw new ClusterException(650003);
		}
	}

	/**
	 * A configured custom class wins; if it is blank, missing or fails to load, the numeric type
	 * picks a built-in balancer. For example type 1 gives JRRoundLoadBalancer bound to this
	 * service, while type 7 falls to default, gives JRLoadBalancer and logs two warnings.
	 */
	private LoadBalancer createLoadBalancer() throws RemoteException {
		LoadBalancer lb = null;

		try {
			// 加载自定义的负载均衡器
			String lbClass = ServerEnv.getCustomLoadBalancer();
			if (lbClass != null && lbClass.trim().length() > 0) {
				// Needs a public no-arg constructor; any Throwable here, including a failed cast,
				// is logged and leaves lb null.
				lb = (LoadBalancer) Class.forName(lbClass).newInstance();
				ServiceLogger.logEvent(6650015,
						lbClass, 6);
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e, 2);
			ServiceLogger.logEvent(6650016, e,
					6);
		}

		if (lb == null) {
			int lbType = ServerEnv.getLoadBalancerType();

			ServiceLogger.logEvent(5650001, String
					.valueOf(lbType), 5);

			switch (lbType) {
			case 0:
				lb = new JRLoadBalancer();
				break;

			case 1:
				lb = new JRRoundLoadBalancer(this);
				break;

			case 2:
				lb = new JRWeightLoadBalancer();
				break;

			case 3:
				lb = new JRRandomLoadBalancer(this);
				break;

			default:
				lb = new JRLoadBalancer();
				ServiceLogger.logEvent(6650017, String
						.valueOf(lbType), 6);

				ServiceLogger.logEvent("Unknown load balancer type: " + lbType
						+ "! Use the default load balancer.");
				break;
			}
		}

		return lb;
	}

	public void startupFinished() throws ClusterException {
		try {
			GlobalDataService.getInstance().setFinishedStartup();
		} catch (Exception e) {
			throw new ClusterException(e);
		}
	}

	public void quit() {
		if (clusterTable != null)
			clusterTable.close();
	}
	
	public void clearMem(){
		this.localMember = null;
		this.loadBalancer = null;
	}

	public int getConcurrentReports(Member target) throws Exception {
		MemberMonitor iMon = null;

		Object monitor = null;

		// Looks up the target's remote MemberMonitor by host and parsed port; lookup or
		// remote-call failures propagate to the caller.
		monitor = RemoteObjectFactory.getRemoteObject(target.getHost(),
				CSUtil.parseInt(target.getPort()),
				"MemberMonitor");

		iMon = (MemberMonitor) monitor;

		return iMon.getConcurrentReports();
	}

	public boolean isActiveMember(ReportMember member) {
		return memberService.getMembers().contains(member);
	}

	public String getLocalHost() {
		return localHost;
	}

	public String getLocalPort() {
		return String.valueOf(localPort);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getClusterName()
	 */
	@Override
	public String getClusterName() {
		return ClusterEnv.getClusterName();
	}

	public Member[] getActiveMembers() {
		List memberList = memberService.getMembers();

		// toArray with a presized array gives a Member[] of exactly the list's length; an empty
		// list gives an empty array.
		return (Member[]) memberList.toArray(new Member[memberList.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getAllMembers()
	 */
	@Override
	public Member[] getAllMembers() {
		return getActiveMembers();
	}

	/**
	 * 返回已就绪的成员及本地成员
	 */
	private Member[] getReadyMembers() {
		List memberList = memberService.getMembers();

		List readyList1 = new ArrayList();

		for (Iterator iter = memberList.iterator(); iter.hasNext();) {
			JRMember member = (JRMember) iter.next();

			// The local member is kept even when not flagged ready, so it stays selectable if it
			// is in the member list.
			if (member.isServerReady() || localMember.equals(member)) {
				readyList1.add(member);
			}
		}

		return (Member[]) readyList1.toArray(new Member[readyList1.size()]);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getLocalMember()
	 */
	@Override
	public Member getLocalMember() {
		return localMember;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getAdminMember()
	 */
	@Override
	public Member getAdminMember() throws ClusterException {
		return memberService.getCoordinator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getDefaultLoadBalancer()
	 */
	@Override
	public LoadBalancer getDefaultLoadBalancer() {
		return loadBalancer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#setDefaultLoadBalancer(jet.server.api.cluster.LoadBalancer)
	 */
	@Override
	public void setDefaultLoadBalancer(LoadBalancer lb) {
		this.loadBalancer = lb;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#getMember()
	 */
	@Override
	public Member getMember() {
		if (loadBalancer != null) {
			Member[] members = getReadyMembers();
			Member selectedMember = loadBalancer.selectMember(localMember,
					members);
			if (selectedMember != null) {
				ReportMember member = (ReportMember) selectedMember;

				return selectedMember;
			}
		}

		// Reached when no balancer is set or it returns null, so the request stays on this server.
		return localMember;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#registerLocalMember()
	 */
	@Override
	public void registerLocalMember() throws ClusterException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#removeLocalMember()
	 */
	@Override
	public void removeLocalMember() throws ClusterException {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.api.cluster.ClusterService#isAdminServerCrashed()
	 */
	@Override
	public boolean isAdminServerCrashed() {
		// JRBackupService.isAdminServerCrashed casts to this class and calls this method, so it
		// answers false through here.
		return false;
	}

	@Override
	public boolean isTaskQueueFull(int lengthTasks) {
		return false;
	}
}
