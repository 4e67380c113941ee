/*
 * Holds the cluster member list and version pushed to this server, and promotes the server when
 * asked. setRptServer must run first: it stores the report server and, only when the service was
 * built with localBackup true, starts a max-priority PromoteThread. startUpgrading then signals
 * that thread through notifyPromote, and throws ServerException if the server or the thread is
 * missing. upgradeToAdminServer rebuilds the server's shared memory node, prints a message,
 * optionally mails the server-down address and logs an event; failures are logged, not thrown.
 */
package jet.server.jrc;

import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.util.Date;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.BackupService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;

public class JRBackupService implements BackupService {
	private JRRptServer rptServer = null;
	private Member[] activeMembers = null;
	private PromoteThread promoteThread = null;
	private long clusterVersion = 0;
	private boolean localBackup = false;

	public JRBackupService(boolean localBackup) throws RemoteException {
		super();

		this.localBackup = localBackup;
	}

	public Member[] getActiveMembers() {
		return activeMembers;
	}

	public void setRptServer(JRRptServer rptServer) {
		this.rptServer = rptServer;
		//only local server on backup server start promote thread
		if(localBackup) {
			this.promoteThread = new PromoteThread(this);
			this.promoteThread.setPriority(Thread.MAX_PRIORITY);
			this.promoteThread.start();
		}
	}

	public boolean isAdminServerCrashed() {
		// Before setRptServer runs there is no cluster service to ask, so this answers false.
		if (rptServer != null) {
			return ((JRClusterService) rptServer.getClusterService())
					.isAdminServerCrashed();
		}

		return false;
	}

	public synchronized void upgradeToAdminServer() {
		try {
			// This step runs first; if it throws, no message, mail or event follows and only the
			// error is logged.
			this.rptServer.rebuildShareMemoryNode();

			/**
			 * print message for promote server
			 */
			System.out.println(JSvrResource
					.getMessage("SVR_83"));

			// send mail message
			Member localMember = this.rptServer.getClusterService()
					.getLocalMember();
			if(ServerEnv.enableNotifyServerDown()) {
				// A mail failure is logged at its own level and does not stop the event log below.
				try {
					ServerUtil.sendNormalMail(ServerEnv.getNotifyServerDownAddress(), null, null, 
							JSvrResource.getMessage("SVR_89", (Object) localMember.getServerName())
							, JSvrResource.getMessage("SVR_90", new String[]{localMember.getServerName(), "" + new Date()}) 
							, null);
				} catch (Exception e) {
					ServiceLogger.logError(e, 5);
				}
			}
			
			ServiceLogger.logEvent(6650025, 6);
		} catch (Exception e) {
			ServiceLogger.logError(e, 2);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.intf.jrs.BackupService#rebuildRemoteServices()
	 */
	@Override
	public synchronized void rebuildRemoteServices(String localHost, int localPort) throws RemoteException {
		//we do not use this method
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.intf.jrs.BackupService#refreshActiveMembers(jet.server.api.cluster.Member[],
	 *      long)
	 */
	@Override
	public void refreshActiveMembers(Member[] members, long version)
			throws RemoteException {
		// Replaces the stored list and version outright, with no comparison against the previous
		// version.
		activeMembers = members;
		clusterVersion = version;

		JRClusterService clusterService = (JRClusterService) rptServer
				.getClusterService();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.server.intf.jrs.BackupService#startUpgrading()
	 */
	@Override
	public synchronized void startUpgrading() throws RemoteException {
		if (rptServer != null && promoteThread != null) {
			promoteThread.notifyPromote();
			return;
		}
		throw new ServerException(
				"Can not promoted to admin server: invalid backup server!");
	}
}
