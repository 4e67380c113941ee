package jet.server.jrc.param;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.log.ServiceLogger;

/**
 * 删除文件的考察表决器，查看用户所删文件是否正在被Schedule调度服务运行着
 */
public class ActiveScheduledTaskVotor implements DeleteDecisionVoter {
	private SchedulingService schedulingService = null;

	public ActiveScheduledTaskVotor(SchedulingService schedulingService) {
		this.schedulingService = schedulingService;
	}
	void setSchedulingService(SchedulingService schedulingService) {
		this.schedulingService =schedulingService;
	}

	/**
	 * If the task list cannot be read, the method returns DENIED. The comparison ignores case and
	 * uses fileName+"", so a null name is compared as "null".
	 */
	public int voteDelete(Object fileName) {
		Vector v = null;
		
		try {
			v = this.schedulingService.getActiveScheduledTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return DENIED;
		}
		JRActiveTaskRecord jtr = null;
		String param = null;
		if (v != null) {
			for (int i = v.size() - 1; i >= 0; i--) {
				jtr = (JRActiveTaskRecord) v.get(i);
				if (jtr != null) {
					param = jtr.getParamFile();
					if (param != null && param.equalsIgnoreCase(fileName+"")) {
						return DENIED;
					}
				}
			}
		}
		return AGREE;
	}
	
	public int voteDelete(Object fileName,boolean checkInUse)  throws RptServerException {
		return voteDelete(fileName);
	}

	/**
	 * Unlike voteDelete, this check is case-sensitive. If the task list cannot be read, no file
	 * in the list passes.
	 */
	public Vector getCanDeleteFiles(Vector list) throws RptServerException {
		Vector ret = new Vector();
		Vector v = null;
		try {
			v = this.schedulingService.getActiveScheduledTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return ret;
		}
		JRActiveTaskRecord jtr = null;
		Hashtable hash = new Hashtable();
		String param;
		if (v != null) {
			for (int i = v.size() - 1; i >= 0; i--) {
				jtr = (JRActiveTaskRecord) v.get(i);
				if (jtr != null) {
					param = jtr.getParamFile();
					if (param != null && param.length() > 0)
						hash.put(param, param);
				}
			}
		}

		for (String param1 : (Vector<String>) list) {
			if (!hash.containsKey(param1))
				ret.add(param1);
		}

		return ret;
	}

}
