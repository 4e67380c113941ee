/*
 * Keeps several servers or clusters from sharing one configuration database by keeping a status
 * record in the properties table, which the owning node refreshes on a timer. Construction runs
 * checkStartup under a database lock, retrying every 10 seconds, until the stored status is either
 * taken over or found to belong to a live cluster whose first node has finished starting. After
 * that, a RefreshThread rewrites the record every 120 seconds. When not clustered it does so from
 * the start; in a cluster it runs only while this node is coordinator, as member events switch it
 * on and off. Shutdown paths mark the record inactive, and the lock object serializes status
 * writes with starting and stopping the refresher.
 */
package jet.server.db.core;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.trans.ExecuteCallback;
import jet.server.jrc.JRMember;
import jet.server.log.ServiceLogger;

/**
 * 负责检查集群升级、防止JD集群共同访问一个数据库。
 * 原理是JD集群定时的更新数据库中的某记录，只有这台服务器存活，这条记录就是新的。
 */
class GlobalDbStatusChecker extends MemberListenerAdapter {
	private static final String STATUS_PROP = "GlobalDB_Status"; 	//$NON-NLS-1$

	private PropsTable propsTable;

	private String dbSignature; // boot、集群时记录数据库的signature

	private GlobalDbStatus dbStatus; // 表记录的当前状态
	private GlobalDbStatus localStatus; // 本机的状态

	private boolean propsEmpty = false;
	private boolean pendingUpgrade = false;

	private RefreshThread refreshThread;
	/**
	 * Set once this node has written the record; only then may updateStatus(false) mark it
	 * inactive or setFinishedStartup push its flag.
	 */
	private boolean doUpdateProp = false;

	private final Object lock = new Object();

	public GlobalDbStatusChecker(PropsTable propsTable) throws Exception {
		this.propsTable = propsTable;
		init();
	}

	private void init() throws Exception {
		initStatus();

		// In a cluster, refreshing waits for membership events, since viewAccepted enables it only
		// on the coordinator; standalone or maintenance mode starts refreshing at once.
		if (ClusterEnv.isClusterEnabled() && !ServerEnv.getInDBMaintain())
			ClusterServer.getMemberService().addMemberListener(this);
		else
			setRefreshing(true);
	}

	public void close() {
		close(true);
	}

	private void close(boolean doUpdate) {
		try {
			setRefreshing(false);
			// Only a non-clustered node marks the record inactive here; cluster members do so in
			// beforeShutdown when they are the last member.
			if (doUpdate && (!ClusterEnv.isClusterEnabled() || ServerEnv.getInDBMaintain()))
				updateStatus(false);
		} catch (Throwable t) {
			ServiceLogger.logError(t);
		}
		
		propsTable = null;
	}

	// cluster events
	public void connected(JRMember localMember) throws ClusterException {
		JRMember coordinator = ClusterServer.getMemberService().getCoordinator();
		// The coordinator's signature must match the signature that owns the database, or joining
		// aborts, with a different code when the record names this very node.
		if (!dbSignature.equals(coordinator.getSignature())) {
			ServiceLogger.logDebug("GlobalDatabase:: coordinator=" + coordinator + ", signature=" + coordinator.getSignature());
			ServiceLogger.logDebug("GlobalDatabase:: localMember=" + localMember + ", signature=" + localMember.getSignature());
			ServiceLogger.logDebug("GlobalDatabase:: dbSignature=" + dbSignature);
			
			if (dbSignature.equals(localMember.getSignature()))
				throw new ClusterException(650013);
			else
				throw new ClusterException(650014);
		}

		viewAccepted(ClusterServer.getMemberService().getView());
	}

	public void viewAccepted(JRView newView) {
		try {
			setRefreshing(ClusterServer.getMemberService().isCoordinator());
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	public void beforeShutdown() {
		try {
			setRefreshing(false);
			// Only the last remaining member marks the record inactive, so remaining members keep
			// the record live.
			if (ClusterServer.getMemberService().getMembers().size() == 1)
				updateStatus(false);
		} catch (Exception ex) {
			ServiceLogger.logError(ex);
		}
	}

	private void initStatus() throws Exception {
		localStatus = GlobalDbStatus.createLocalStatuses(ClusterEnv.isClusterEnabled() && !ServerEnv.getInDBMaintain());
		
		// The check runs inside a database lock, so two starting servers cannot both take over the
		// record; a false result sleeps 10 seconds and retries.
		while (!((Boolean) ((DatabaseImpl) propsTable.getDatabase())
				.getTransExecutor().executeInLock("CFG_PROPS_2",
						new ExecuteCallback() {
							public Object execute(Connection conn)
									throws SQLException {
								try {
									return Boolean.valueOf(checkStartup(conn));
								} catch (Exception ex) {
									throw new SQLException(ex);
								}
							}
						})).booleanValue())
			Thread.sleep(10000);
	}

	private boolean checkStartup(Connection conn) throws Exception {
		try {
			Timestamp now = propsTable.getDBAdapter().getCurrentTimestamp();
			localStatus.setTimestamp(now.getTime());
			
			Properties prop = propsTable.queryProp(STATUS_PROP);
			dbStatus = GlobalDbStatus.fromProperties(prop);
			// No stored properties means the database has never held a status record.
			propsEmpty = prop.size() == 0;
			pendingUpgrade = (Boolean) dbStatus.isPendingUpgrade.get();
			// A standalone server always starts as pending upgrade; a cluster on a fresh record
			// asks ServerEnv, and otherwise it keeps the stored flag.
			if (ClusterEnv.isClusterEnabled()) {
				if (propsEmpty)
					pendingUpgrade = ServerEnv.isObsoleteMasterSlaveCluster();
			} else
				pendingUpgrade = true;
			
			localStatus.isPendingUpgrade.set(pendingUpgrade);
			
			ServiceLogger.logDebug("GlobalDatabase:: check database status: \n\t now=" 
				+ now + ", lastTimestamp=" 
				+ new Timestamp(((Long) dbStatus.timestamp.get()).longValue()) 
				+ "\n\t dbStatus=" 
				+ dbStatus + "\n\t mystatus=" 
				+ localStatus);

			if (!dbStatus.check(localStatus)) {
				ServiceLogger.logDebug("GlobalDatabase:: update database status to: "
						+ localStatus);
				
				// The record is free or stale, so this node writes its own status and becomes the
				// owner.
				propsTable.doUpdateProp(conn, STATUS_PROP, localStatus.toProperties(), true);

				doUpdateProp = true;
				// After a takeover, a standalone node drops the pending flag; a clustered node
				// keeps it until setFinishedUpgrade.
				pendingUpgrade = pendingUpgrade && ClusterEnv.isClusterEnabled();
				dbSignature = localStatus.getSignature();
			} else {
				if (!(Boolean) dbStatus.isFinishedStartup.get()) {
					ServiceLogger.logDebug("GlobalDatabase:: waiting the first node startup finished...");
					// Returning false makes initStatus sleep and retry until the owner sets
					// isFinishedStartup.
					return false;
				} else {
					pendingUpgrade = false;
					dbSignature = dbStatus.getSignature();
				}
			}
			
			ServiceLogger.logDebug("GlobalDatabase:: begin startup: isPendingUpgrade="
					+ pendingUpgrade);
			
			return true;
		} catch (SQLException ex) {
			// On failure the refresher is stopped without writing, and propsTable is released
			// before rethrowing.
			close(false);
			throw ex;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());

			close(false);
			throw ex;
		}
	}

	private void updateStatus(boolean active) throws SQLException {
		synchronized (lock) {
			// An inactive write is skipped when this node never wrote the record, so a non-owner
			// does not close another node's status.
			if (!(active || doUpdateProp))
				return;

			if (!active)
				ServiceLogger.logDebug("GlobalDatabase:: to close db status.");
			else
				ServiceLogger.logDebug("GlobalDatabase:: to update db status.", 6);

			localStatus.setTimestamp(propsTable.getDBAdapter().getCurrentTimestamp().getTime());
			localStatus.setActive(active);
			
			propsTable.updateProp(STATUS_PROP, localStatus.toProperties(),	true);
			doUpdateProp = true;
		}
	}

	private void setRefreshing(boolean refresh) throws SQLException {
		synchronized (lock) {
			if (refresh) {
				// A new thread is started only when none is running or the current one was
				// stopped.
				if (refreshThread == null || refreshThread.stopped) {
					refreshThread = new RefreshThread();
					refreshThread.start();
					
					ServiceLogger.logDebug("GlobalDatabase:: start status-refresh.");
				}
			} else {
				if (refreshThread != null) {
					refreshThread.stopped = true;
					// The interrupt cuts short the 120-second sleep so the loop sees stopped
					// promptly.
					refreshThread.interrupt();
					refreshThread = null;
					
					ServiceLogger.logDebug("GlobalDatabase:: stop status-refresh.");
				}
			}
		}
	}

	private class RefreshThread extends Thread {
		private boolean stopped = false;

		RefreshThread() {
			super("DbStatusRefresh");
			super.setDaemon(true);
		}

		public void run() {
			while (!stopped) {
				try {
					// Errors are logged and the loop continues, so one failed write does not end
					// refreshing.
					updateStatus(true);
				} catch (Throwable t) {
					ServiceLogger.logError(t, 2);
				} finally{
					try {
						Thread.sleep(120000);
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}

	boolean isPendingUpgrade() {
		return pendingUpgrade;
	}

	void setFinishedUpgrade() throws Exception {
		synchronized (lock) {
			if (!pendingUpgrade)
				return;
			
			pendingUpgrade = false;
			localStatus.isPendingUpgrade.set(false);
			// The monitor is reentrant, so updateStatus can take the same lock again here.
			updateStatus(true);
			
			ServiceLogger.logDebug("GlobalDatabase:: upgrade finished.");
		}
	}

	void setFinishedStartup() throws SQLException {
		synchronized (lock) {
			if ((Boolean) localStatus.isFinishedStartup.get())
				return;
			
			localStatus.isFinishedStartup.set(true);
			// Only the owner writes; other nodes waiting in checkStartup poll the record for this
			// flag.
			if (doUpdateProp)
				updateStatus(true);
			
			ServiceLogger.logDebug("GlobalDatabase:: startup finished.");
		}
	}
}
