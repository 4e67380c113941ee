/*
 * Forwards task auditing events and audit task queries to a remote auditor stub. None of the
 * methods throw on transport failure. Every RemoteException is logged and swallowed, so event
 * methods become no-ops and each query returns null instead of a list. Events refer to a task by
 * an ID string, such as one obtained from generateTaskID and then passed to taskSubmitted,
 * taskStarted and the later events. Each query comes in two forms, one unfiltered and one taking a
 * start and an end time.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import jet.server.api.profiling.TaskAuditor;
import jet.server.api.rmi.RemoteTaskAuditor;

public class JRTaskAuditor implements TaskAuditor {
	/**
	 * This is the only collaborator and is shared by every method. The methods are not
	 * synchronized, so how concurrent calls behave depends on the stub.
	 */
	private RemoteTaskAuditor remote;
	
	public JRTaskAuditor(RemoteTaskAuditor remote) {
		this.remote = remote;
	}

	@Override
	public String generateTaskID() {
		try {
			return remote.generateTaskID();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Null here means the remote auditor could not be reached. A caller that passes this
		// result to the event methods below will be sending a null task ID.
		return null;
	}

	@Override
	public void setTaskReport(String taskId, String outputReport) {
		try {
			remote.setTaskReport(taskId, outputReport);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	@Override
	public void setTaskCatalog(String taskId, String catalog) {
		try {
			remote.setTaskCatalog(taskId, catalog);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void addTaskCatalog(String taskId, String catalog) {
		try {
			remote.addTaskCatalog(taskId, catalog);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void taskSubmitted(String taskId, int taskPriority, long time, String taskUser, Map parameters) {
		try {
			remote.taskSubmitted(taskId, taskPriority, time, taskUser, parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void taskStarted(String taskId, long startTime) {
		try {
			remote.taskStarted(taskId, startTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void taskParametersChanged(String taskId, long time, int sheetIndex, Map parameters) {
		try {
			remote.taskParametersChanged(taskId, time, sheetIndex, parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void refreshParametersStarted(String taskId, long time) {
		try {
			remote.refreshParametersStarted(taskId, time);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	@Override
	public void refreshParametersFinished(String taskId, long startTime) {
		try {
			remote.refreshParametersFinished(taskId, startTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void taskFinished(String taskId, long endTime, int sheetCount) {
		try {
			remote.taskFinished(taskId, endTime, sheetCount);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void taskFailed(String taskId, long time, String errorMsg) {
		try {
			remote.taskFailed(taskId, time, errorMsg);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public List getAllAuditTasks() {
		// The result starts as null and stays null when the remote call fails. Callers must tell
		// this apart from any list the stub returns.
		List result = null;
		try {
			result = remote.getAllAuditTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getAllAuditTasks(long startTime, long endTime) {
		List result = null;
		try {
			result = remote.getAllAuditTasks(startTime, endTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getWaitingAuditTasks() {
		// The same null-on-failure rule as in getAllAuditTasks applies to this query and to every
		// list query below.
		List result = null;
		try {
			result = remote.getWaitingAuditTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getWaitingAuditTasks(long startTime, long endTime) {
		List result = null;
		try {
			result = remote.getWaitingAuditTasks(startTime, endTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getRunningAuditTasks() {
		List result = null;
		try {
			result = remote.getRunningAuditTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getRunningAuditTasks(long startTime, long endTime) {
		List result = null;
		try {
			result = remote.getRunningAuditTasks(startTime, endTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getFinishedAuditTasks() {
		List result = null;
		try {
			result = remote.getFinishedAuditTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getFinishedAuditTasks(long startTime, long endTime) {
		List result = null;
		try {
			result = remote.getFinishedAuditTasks(startTime, endTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getFailedAuditTasks() {
		List result = null;
		try {
			result = remote.getFailedAuditTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	@Override
	public List getFailedAuditTasks(long startTime, long endTime) {
		List result = null;
		try {
			result = remote.getFailedAuditTasks(startTime, endTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	
}
