/*
 * Keeps the shared record of scheduled-task runs, in a cluster map keyed by run id, plus a local
 * index from schedule task id to its run ids. runTask builds a record, picks a member and puts it
 * into the map with a PUT_INIT flag. The map's afterPut callback updates the index and pending
 * counts, and on the assigned member (or any node when clustering is off) hands the task to
 * JRTaskManager. Stops are removals flagged REMOVE_STOP that afterRemove turns into a local stop
 * on the owning member. Non-resource nodes forward queries and stops by RPC to the default
 * shared-memory node. When the cluster view changes, the dispatcher is rebuilt and the coordinator
 * reruns tasks whose member has left.
 */
package jet.server.jrc;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.TooManyReportsException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRView;
import jet.server.cluster.core.MemberListenerAdapter;
import jet.server.cluster.core.MemberService;
import jet.server.intf.jrs.ScheduleTaskManager;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.rpc.RpcDispatcher;
import jet.server.rmi.rpc.RpcParam;
import jet.server.schedule.SchdTools;
import jet.server.util.StringUtils;

public class JRScheduleTaskManager extends MapListenerAdapter implements ScheduleTaskManager {

	private JRTaskManager taskManager;
	private JRClusterService clusterService;
	private MemberService memberService;
	private boolean clusterEnabled;
	private JRMember localMember;
	private ClusterMap runningTasks;
	/**
	 * Each value is a CopyOnWriteArrayList of run ids; empty lists are removed, so a key present
	 * here always has at least one run.
	 */
	private Map scheduleRunningTasks; //K-ScheduleID, V-List<RunTaskID>
	private static final String SERVICE_NAME = JRScheduleTaskManager.class.getName();
	/**
	 * Set by buildRpcDispatcher from the view-change thread and read by the request methods, so
	 * volatile lets readers see the latest value; null means this node answers from its own map.
	 */
	private volatile RpcDispatcher rpcDispatcher;

	public JRScheduleTaskManager(JRTaskManager taskManager) throws ClusterException {
		this.taskManager = taskManager;
		this.scheduleRunningTasks = new ConcurrentHashMap();
		this.localMember = ClusterEnv.getMember();
		this.runningTasks = MapFactory.getMap(MapAttr.SCHEDULE_RUNING_TASKS);
		// Registered before the cluster check so afterPut and afterRemove fire even in
		// single-server mode, which is how tasks start and stop there.
		this.runningTasks.addListener(this);

		this.clusterEnabled = ClusterEnv.isClusterEnabled();
		if (this.clusterEnabled) {
			this.clusterService = (JRClusterService) taskManager.getClusterService();
			this.memberService = ClusterServer.getMemberService();
			this.memberService.addMemberListener(new TaskMemberListener());

			//try to rebuild the the scheduleRunningTasks map.
			//try to load the data from resource node, if now is another member in the cluster, then never mind.
			rebuildScheduleRunningTasks();

			// Exposes this object under its class name so other nodes' dispatchers can call
			// getActiveTasks, stopActiveTask and the rest by method name.
			RemoteObjectFactory.registerRpcHandler(SERVICE_NAME, this);

			buildRpcDispatcher();
		}
	}

	/**
	 * Not thread-safe, carefully to use. 
	 */
	private void addScheduleRunningTask(JRTaskRecord task) {
		// The get-then-put is not atomic, which is why callers must serialize. addIfAbsent keeps
		// one entry per run id, so a rerun that puts the same run id again does not duplicate it.
		List runTimesTasks = (CopyOnWriteArrayList) this.scheduleRunningTasks.get(task.getTaskID());
		if (runTimesTasks == null) {
			runTimesTasks = new CopyOnWriteArrayList();
			this.scheduleRunningTasks.put(task.getTaskID(), runTimesTasks);
		}
		((CopyOnWriteArrayList<String>)runTimesTasks).addIfAbsent(task.getRunTaskID());
	}

	/**
	 * Not thread-safe, carefully to use.
	 */
	private void removeScheduleRunningTask(JRTaskRecord task) {
		List runTimesTasks = (List) this.scheduleRunningTasks.get(task.getTaskID());
		if (runTimesTasks != null) {
			runTimesTasks.remove(task.getRunTaskID());
			if (runTimesTasks.isEmpty()) {
				this.scheduleRunningTasks.remove(task.getTaskID());
			}
		}
	}

	private void rebuildScheduleRunningTasks() {
		// Only the resource node holds the full map contents, so other nodes keep their index as
		// it is.
		if (this.runningTasks.isResourceNode()) {
			this.scheduleRunningTasks.clear();
			for (JRTaskRecord task : (Collection<JRTaskRecord>)this.runningTasks.values()) {
				addScheduleRunningTask(task);
			}
		}
	}

	void buildRpcDispatcher() {
		// Cleared first so that on the resource node, or if the lookup below fails, requests fall
		// back to local handling.
		this.rpcDispatcher = null;
		if (!this.runningTasks.isResourceNode()) {
			try {
				JRMember newrsm = this.memberService.getDefaultShareMemoryNode();
				this.rpcDispatcher = RemoteObjectFactory.getRpcDispatcher(
					newrsm.getHost(),
					Integer.valueOf(newrsm.getPort())
				);
				ServiceLogger.logDebug("JRScheduleTaskManager:: rpcDispatcher=" + newrsm.getID());
			} catch (Exception ex) {
	            ServiceLogger.logError(ex);
			}
		}
	}

	void notifyTaskFinished(String runTimesTaskId) {
		ServiceLogger.logDebug("JRScheduleTaskManager:: notifyTaskFinished, id: " + runTimesTaskId, 
				6);
		if (runTimesTaskId == null) {
			return;
		}
		// Removal flagged REMOVE_FINISH_NOTIFY only drops the run from the index in afterRemove;
		// it does not stop anything.
		this.runningTasks.remove(
			runTimesTaskId,
			MapFlags.create(TaskAction.REMOVE_FINISH_NOTIFY));
	}

	void notifyPenddingReports(int pendingReports) {
		// memberService is only set when clustering is enabled.
		if (this.memberService != null) {
			this.memberService.setPenddingReports(pendingReports);
		}
	}

	JRTaskRecord getTaskRecord(String taskid) {
		if (taskid == null) {
			return null;
		}
		JRTaskRecord task = (JRTaskRecord) this.runningTasks.get(taskid);
		return task;
	}

	void updateTaskRecord(JRTaskRecord task) {
		// Only replaces a run still present, so a finished or stopped run is not brought back; the
		// put carries no user flags, so afterPut ignores it and the task is not started again.
		if (this.runningTasks.containsKey(task.getRunTaskID())) {
			this.runningTasks.put(task.getRunTaskID(), task);
		}
	}

	public String runTask(Properties props) throws Exception {
		// Cloned so the run id added below does not change the caller's properties.
		props = (Properties) props.clone();

		String runId = SchdTools.getIdBase();

		props.put("jrs.run_task_id", runId);

		JRTaskRecord task = new JRTaskRecord(props);
		ServiceLogger.logDebug(6600286,
			new Object[] { task.getTaskID(), task.getRunTaskID() },
			4);

		task.setStatus(JRTaskRecord.TaskStatus.RUNNING);
		task.incRunTimes();

		String preferredServer = task.getTaskProp().getProperty("jrs.the_name_of_preferred_server");
		this.assignMember(preferredServer,task);

		// forceDests sends the entry to the assigned member. The caller gets the schedule task id,
		// not the run id.
		this.runningTasks.put(runId, task, MapFlags.create(TaskAction.PUT_INIT).forceDests(new int[]{task.getMember()}));

		return task.getTaskID();
	}

	public Vector getActiveTasks() {
		if (this.rpcDispatcher != null) {
			try {
				return (Vector) this.rpcDispatcher.call(new RpcParam(SERVICE_NAME, "getActiveTasks"));
	        } catch (Exception ex) {
	            ServiceLogger.logError(ex);
	            return new Vector();
	        }
		}

		Vector result = new Vector();
		for(JRTaskRecord task : (Collection<JRTaskRecord>)this.runningTasks.values()) {
			if((task.isRunning()) &&
				(!task.getTaskProperty("jrs.task_class").equals("jet.server.schedule.jrtasks.PublishCRDTask"))) {
				result.add(task.getActiveTaskRecord());
			}
		}
		return result;
	}

	/**
	 * Access is granted to the task's own uid, or to an admin or organization admin whose parsed
	 * principal has the same first element as the task owner's.
	 */
	private boolean canAccessTask(JRTaskRecord task, String uid) {	
		boolean flag = false;
		if (StringUtils.equals(uid, task.getUid())) {
			flag = true;
		} else {
			SecurityService ss = UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
			flag = ss.isAdminUser(uid) || ss.isOrganizationAdminUser(uid);
			if(flag) {
				String[] thisUser = CSUtil.parsePrincipalDisplayName(uid);
				String[] thatUser = CSUtil.parsePrincipalDisplayName(task.getUid());
				if(!StringUtils.equals(thisUser[0], thatUser[0]))
					flag = false;	
			}
		}
		return flag;
	}

	public Vector getActiveTasksByUser(String authUid) {
		if (this.rpcDispatcher != null) {
			try {
				return (Vector) this.rpcDispatcher.call(new RpcParam(SERVICE_NAME, "getActiveTasksByUser", authUid));
	        } catch (Exception ex) {
	            ServiceLogger.logError(ex);
	            return new Vector();
	        }
		}

		Vector result = new Vector();
		for (JRTaskRecord task : (Collection<JRTaskRecord>)this.runningTasks.values()) {
			if ((task.isRunning()) && (canAccessTask(task, authUid))
				&& (!task.getTaskProperty("jrs.task_class").equals("jet.server.schedule.jrtasks.PublishCRDTask"))) {
				result.add(task.getActiveTaskRecord());
			}
		}
		return result;
	}

	/**
	 * id is a schedule task id. Only the first of its runs still in the map is removed and the
	 * method returns at once; a non-null removal result means the run was present.
	 */
	public boolean stopActiveTask(String id) {
		if (this.rpcDispatcher != null) {
			try {
				return (Boolean) this.rpcDispatcher.call(new RpcParam(SERVICE_NAME, "stopActiveTask", id));
	        } catch (Exception ex) {
	            ServiceLogger.logError(ex);
	            return false;
	        }
		}

        ServiceLogger.logDebug(6600287,
			id,
			6);

		List runTimeTasks = (List) this.scheduleRunningTasks.get(id);

		if (runTimeTasks != null) {
			for (String tid : (List<String>)runTimeTasks) {
				JRTaskRecord t = (JRTaskRecord) this.runningTasks.get(tid);
				if (t != null) {
					Object removed = this.runningTasks.remove(
						tid, 
						MapFlags.create(TaskAction.REMOVE_STOP).forceDests(new int[]{t.getMember()}));
					return removed != null;
				}
			}
		}

		return false;
	}

	/**
	 * Unlike getActiveTasksByUser, this requires an exact uid match with the task owner; admins
	 * get no extra access.
	 */
	public boolean stopActiveTaskByUser(String id, String uid) {
		if (this.rpcDispatcher != null) {
			try {
				return (Boolean) this.rpcDispatcher.call(new RpcParam(SERVICE_NAME, "stopActiveTaskByUser", id, uid));
	        } catch (Exception ex) {
	            ServiceLogger.logError(ex);
	            return false;
	        }
		}

        ServiceLogger.logDebug(6600288,
			new Object[] { uid, id },
			6);

		List rTasks = (List) this.scheduleRunningTasks.get(id);
		if (rTasks != null) {
			for (String rid : (List<String>)rTasks) {
				JRTaskRecord t = (JRTaskRecord) this.runningTasks.get(rid);
				if ((t != null) && (t.getUid().equals(uid))) {
					Object removed = this.runningTasks.remove(
						rid, 
						MapFlags.create(TaskAction.REMOVE_STOP).forceDests(new int[]{t.getMember()}));
					return removed != null;
				}
			}
		}

		return false;
	}

	/**
	 * Keeps the same run id and record, bumps runTimes and picks a new member without a preferred
	 * server, so the put replaces the old entry under the same key.
	 */
	private String rerunTask(JRTaskRecord task) throws Exception {
		ServiceLogger.logDebug(4600290,
			new Object[] { task.getMember(), task },
			4);

		task.setStatus(JRTaskRecord.TaskStatus.RUNNING);
		task.incRunTimes();

		this.assignMember(null, task);

		this.runningTasks.put(
			task.getRunTaskID(), 
			task, 
			MapFlags.create(TaskAction.PUT_RE_RUN).forceDests(new int[]{task.getMember()}));

		return task.getTaskID();
	}

	/**
	 * With clustering and load balancing, the first member whose server name equals
	 * preferredServer wins, else the cluster service chooses one; if none is available a
	 * TooManyReportsException is thrown and the task is not put. Otherwise the task stays on the
	 * local member.
	 */
	private void assignMember(String preferredServer, JRTaskRecord task) 
		throws ClusterException, TooManyReportsException {
		Member m = null;
		if ((this.clusterEnabled) && (ServerEnv.isLoadBalance())) {
			if ((m == null) && (preferredServer != null) && (preferredServer.length() > 0)) {
				for (Iterator iter = this.memberService.getMembers().iterator(); iter.hasNext(); ) {
					JRMember candidate = (JRMember) iter.next();
					if (candidate.getServerName().equals(preferredServer)) {
						m = candidate;
						break;
					}
				}
			}

			if (m == null) {
				m = this.clusterService.getMember();
			}
			if (m == null) {
				throw new TooManyReportsException(
					600021,
					new String[]{String.valueOf(ReportEnv.getR())},
					null);
			}

			task.setMember(m.getID());

			ServiceLogger.logDebug(6600294,
				new Object[] { m.getID(),
							   ((JRReportMember) m).getPenddingReports(), 
							   task.getTaskID(), 
							   task.getRunTaskID() },
				4);
		} else {
			task.setMember(this.localMember.getID());
		}
	}

	@Override
	public void afterInit(String name, int cost, int size) {
		// An empty map at init means the running-task info was lost.
		if (size == 0) {
            ServiceLogger.logError("JRScheduleTaskManager:: lost running schedule tasks info.", 3);
		}
		rebuildScheduleRunningTasks();
	}

	/**
	 * Puts without user flags are ignored. For PUT_INIT and PUT_RE_RUN, every node receiving the
	 * event bumps the assigned member's pending count, but only the assigned member runs the task.
	 */
	public void afterPut(String name, int cost, String key, JRTaskRecord val, JRTaskRecord oldVal, MapFlags flags) {
		Object[] userFlags = MapFlags.getUserFlags(flags);
		if ((userFlags == null) || (userFlags.length == 0)) {
			return;
		}

		addScheduleRunningTask(val);

		TaskAction action = (TaskAction)userFlags[0];
		if ((action==TaskAction.PUT_INIT) || (action==TaskAction.PUT_RE_RUN)) {
			if (this.clusterEnabled) {
				JRReportMember member = (JRReportMember)this.memberService.getMemberById(val.getMember());
				if (member != null) {
					member.setPenddingReports(member.getPenddingReports() + 1);
				}
			}
			if((!this.clusterEnabled) || (this.localMember.getID() == val.getMember())) {
				try {
					ServiceLogger.logDebug(6600291, 
						val,
						6);
					this.taskManager.runTask(null, val.getTaskProp());
				} catch (Exception ex) {
					// If the start fails, the run is removed with REMOVE_FAILED, so afterRemove
					// drops it from the index without trying to stop it.
					this.runningTasks.remove(key, MapFlags.create(TaskAction.REMOVE_FAILED));
					ServiceLogger.logError(ex);
				}	
			}
		}
	}

	public void afterRemove(String name, int cost, String key, JRTaskRecord val, MapFlags flags) {
		// A null value means the key was not in the map; only a debug log is written.
		if (val == null) {
			ServiceLogger.logDebug(4600292, 
				key,
				4);
			return;
		}

		// The index is updated for every removal, whatever its flag.
		removeScheduleRunningTask(val);

		Object[] userFlags = MapFlags.getUserFlags(flags);
		if ((userFlags == null) || (userFlags.length == 0)) {
			return;
		}
		TaskAction action = (TaskAction)userFlags[0];
		if (action == TaskAction.REMOVE_STOP) {
			if((!this.clusterEnabled) || (this.localMember.getID() == val.getMember())) {
				ServiceLogger.logDebug(6600293, 
					val,
					6);
				// Stops by schedule task id on the member that ran it; other members only update
				// their index.
				this.taskManager.stopActiveTask(val.getTaskID());
			}
		}
	}

	/**
	 * Bridges the untyped map callback to the typed overload.
	 */
	@Override
	public void afterRemove(String name, int cost, Object key, Object val, MapFlags flags) {
		afterRemove(name, cost, (String) key, (JRTaskRecord) val, flags);
	}

	@Override
	public void afterPut(String name, int cost, Object key, Object val, Object oldVal, MapFlags flags) {
		afterPut(name, cost, (String) key, (JRTaskRecord) val, (JRTaskRecord) oldVal, flags);
	}

	/**
	 * Passed as the first user flag of a put or remove so the listener callbacks know why the map
	 * changed.
	 */
	private enum TaskAction {
		PUT_INIT, PUT_RUN_NOTIFY, PUT_RE_RUN, REMOVE_STOP, REMOVE_FAILED, REMOVE_FINISH_NOTIFY;
		private TaskAction(){}
	}

	class TaskMemberListener extends MemberListenerAdapter {
		public TaskMemberListener() {}

		@Override
		public void viewAccepted(JRView view) {
			// The shared-memory node may have changed with the view, so the dispatcher is rebuilt
			// on every node.
			buildRpcDispatcher();

			// Only the coordinator reruns orphaned tasks, so each task is restarted once rather
			// than by every member.
			if (!memberService.isCoordinator()) {
				return;
			}

			// re-run tasks whose assigned member has left the cluster
			for (JRTaskRecord task : (Collection<JRTaskRecord>)runningTasks.values()) {
				if (view.getMemberById(task.getMember()) == null) {
					try {
						rerunTask(task);
					} catch (Exception ex) {
						ServiceLogger.logError(ex);
					}
				}
			}
		}
	}
}
