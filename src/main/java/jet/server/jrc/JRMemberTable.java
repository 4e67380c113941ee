/*
 * Turns cluster membership changes into start, shutdown and crash events posted to the server
 * event queue under the cluster topic. The constructor registers the table as a member listener
 * and then feeds the current view through viewAccepted, so members already present at that point
 * are reported as joins. Each later view is compared with the one kept from the previous call.
 * Departed members count as crashed when the member service lists them as crashed, and otherwise
 * as shut down. On a coordinator, with server-down notification enabled, either kind of departure
 * also sends a mail.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.cluster.ReportMember;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.cluster.core.MemberService;
import jet.server.intf.jrs.ClusterListener;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class JRMemberTable extends MemberListenerAdapter 
{
	public static final String CLUSTER_TOPIC = "ClusterService";
	public static final String SERVER_NAME = "serverName";
	public static final String SERVER_ID = "serverID";
	public static final String SERVER_HOST = "serverHost";
	public static final String SERVER_PORT = "serverPort";
	public static final String SERVER_TYPE = "serverType";
	public static final String START_TIME = "startTime";
	public static final String CLOSE_TIME = "closeTime";
	public static final String CRASH_REASON = "crashReason";
	
	/**
	 * Event type codes passed to postEvent along with the event properties.
	 */
	public static final int START_SERVER = 0;
	public static final int SHUT_SERVER = 1;
	public static final int CRASH_SERVER = 2;
	/**
	 * Server type codes: onMemberJoined reports ADMIN_SERVER for admin members and BACKUP_SERVER
	 * for every other member.
	 */
	public static int ADMIN_SERVER = 0;
	public static int BACKUP_SERVER = 1;
	public static int SLAVE_SERVER = 2;
	private MemberService memberService = null;
	private JRView view;
	private JRReportMember localMember;
	/**
	 * Refreshed on each viewAccepted call and used to decide whether departure mails are sent.
	 */
	private boolean isCoordinator;

	public JRMemberTable(MemberService service) {
		this.memberService = service;
		// The cast requires the service's local member to be a JRReportMember; it identifies this
		// server in the notification mails.
		this.localMember = (JRReportMember)service.getLocalMember();
		service.addMemberListener(this);
		// Called directly after registration, so the current view is reported without waiting for
		// a membership change.
		viewAccepted(service.getView());
	}
	
	public void addClusterListener(ClusterListener listener) 
	{
	}

	public void close() 
	{
		// After this, later views no longer reach viewAccepted.
		memberService.removeMemberListener(this);
	}

	/**
	 * Synchronized so that swapping the stored view and walking the differences happen as one step
	 * when callbacks overlap.
	 */
	public synchronized void viewAccepted(JRView newView) 
	{
		JRView oldView = this.view;
		this.view = newView;
		isCoordinator = memberService.isCoordinator();
		
		// Elements are cast to Integer member IDs; for example, old IDs {1,2,3} and new IDs
		// {2,3,4} would give added {4} and removed {1}.
		Set added = JRView.minus(newView, oldView);
		Set removed = JRView.minus(oldView, newView);
		// The crash set is read once, before both loops, and is then used for every removed
		// member.
		Set crashedMembers = memberService.getCrashedMembers();

		Iterator iter = added.iterator();
		while (iter.hasNext()) {
			Integer memberID = (Integer) iter.next();
			ReportMember info =(ReportMember) newView.getMemberById(memberID);
			if (info != null)
				onMemberJoined(info);
		}

		iter = removed.iterator();
		while (iter.hasNext()) {
			Integer memberID = (Integer) iter.next();
			// Removed members are looked up in the old view because they are no longer in the new
			// one.
			ReportMember info =(ReportMember) oldView.getMemberById(memberID);
			if (info != null)
			{
				if(crashedMembers.contains(memberID))
					onMemberCrashed(info);
				else
					onMemberLeft(info);
			}
		}

	}

	/**
	 * A RemoteException is logged and not rethrown, so one failed post does not stop the rest of
	 * the membership loop.
	 */
	private void postEvent(int type, Properties properties)
	{
		try {
			ServerEnv.getEventQueue().postEvent(CLUSTER_TOPIC, type,
					properties, 1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 6);
		}
	}
		
	/**
	 * Properties values are strings, so the type code and the timestamp are converted with
	 * String.valueOf.
	 */
	private void reportStart(String serverName, String serverId, String serverHost,
	                         String serverPort, int type, long startTime)
	{
		Properties properties = new Properties();
		properties.put(SERVER_NAME, serverName);
		properties.put(SERVER_ID, serverId);
		properties.put(SERVER_HOST, serverHost);
		properties.put(SERVER_PORT, serverPort);
		properties.put(SERVER_TYPE, String.valueOf(type));
		properties.put(START_TIME, String.valueOf(startTime));

		postEvent(START_SERVER, properties);
	}
	
	/**
	 * A shutdown event carries only host, port and close time, with no server name or ID.
	 */
	private void reportShutdown(String serverHost, String serverPort, long closeTime) 
	{
		Properties properties = new Properties();
		properties.put(SERVER_HOST, serverHost);
		properties.put(SERVER_PORT, serverPort);
		properties.put(CLOSE_TIME, String.valueOf(closeTime));
		postEvent(SHUT_SERVER, properties);
	}
	
	private void reportCrash(String serverHost, String serverPort, long closeTime, String reason) 
	{
		Properties properties = new Properties();
		properties.put(SERVER_HOST, serverHost);
		properties.put(SERVER_PORT, serverPort);
		properties.put(CLOSE_TIME, String.valueOf(closeTime));
		properties.put(CRASH_REASON, reason);

		postEvent(CRASH_SERVER, properties);
	}
	
	private void onMemberJoined(ReportMember member) {
		// Null name, host and port become "", because Properties, as a Hashtable, rejects null
		// values.
		reportStart((member.getServerName() == null?"":member.getServerName())
				,String.valueOf(member.getID()), 
				(member.getHost() == null?"":member.getHost()),
				(member.getPort() == null?"":member.getPort()),
				(member.isAdmin()? ADMIN_SERVER : BACKUP_SERVER),
				System.currentTimeMillis());
		ServiceLogger.logDebug(6650030, member, 6);
	}

	private void onMemberLeft(ReportMember member) {
		reportShutdown((member.getHost() == null?"":member.getHost()), (member.getPort() == null?"":member.getPort()),
				System.currentTimeMillis());
		// Only a node that was coordinator at the last view sends the mail; the event above is
		// posted whatever the role.
		if (isCoordinator && ServerEnv.enableNotifyServerDown()) {
			// We send mail notify when other JServer down
			try {
				ReportMember member2 = localMember;
				// Builds the local server's label as name(host:port) for the mail body.
				String admin = member2.getServerName() + "(" + member2.getHost() + ":"
						+ member2.getPort() + ")";
				ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(),
						null, null, JSvrResource.getMessage("SVR_87",(Object)member.getServerName() ),
						JSvrResource.getMessage("SVR_88", new String[]{member.getServerName(), admin, ""+new Date()}), null);
			} catch (Exception e) {
				// Mail failures are logged, so the debug log entry below is still written.
				ServiceLogger.logError(e, 5);
			}
		}		
		ServiceLogger.logDebug(6650031, member, 6);
	}

	private void onMemberCrashed(ReportMember member) {
		// The crash reason is a resource message built from the departed member.
		reportCrash((member.getHost() == null?"":member.getHost()), (member.getPort() == null?"":member.getPort()),
				System.currentTimeMillis(), JSvrResource.getMessage("SVR_79",member));
		if (isCoordinator && ServerEnv.enableNotifyServerDown()) {
			// We send mail notify when other JServer down
			try {
				ReportMember member2 = localMember;
				String admin = member2.getServerName() + "(" + member2.getHost() + ":"
						+ member2.getPort() + ")";
				ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(),
						null, null, JSvrResource.getMessage("SVR_87",(Object)member.getServerName() ),
						JSvrResource.getMessage("SVR_88", new String[]{member.getServerName(), admin, ""+new Date()}), null);
			} catch (Exception e) {
				ServiceLogger.logError(e, 5);
			}
		}		
		ServiceLogger.logDebug(6650031, member, 6);		
	}
}
