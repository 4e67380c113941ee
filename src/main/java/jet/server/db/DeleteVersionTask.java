/*
 * Internal scheduled task that removes one version by its id. init reads jrs.version_id from the
 * task properties, and toProperties writes it back along with the task class name, so a stored
 * task can be rebuilt. run asks the inherited data service for its version controller and removes
 * that version, logging any failure instead of throwing it.
 */
package jet.server.db;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.InternalStorableTask;

/**
 * 删除一个版本任务
 */
public class DeleteVersionTask extends InternalStorableTask{
		
	int iVersionId;
	
	/**
	 * Counts only instances made through the no-arg constructor.
	 */
	static int ttl = 0;
	
	public DeleteVersionTask(){
		ttl++;
	}
	
	public DeleteVersionTask(int iVersionId){
		this.iVersionId = iVersionId;
	}
	/**
	 * @see jet.server.schedule.InternalStorableTask#init(Properties)
	 */
	public void init(Properties props)throws Exception{
		super.init(props);
		iVersionId = CSUtil.parseInt((String) props.get("jrs.version_id"));
	}

	/**
	 * @return id
	 */
	public int getVersionId() {
		return iVersionId;
	}

	public void run() {
		try {
			VersionController vc = dataService.getVersionController();
			if(vc != null){
				vc.removeVersion(iVersionId);
			}
		} catch (Throwable th) {
			ServiceLogger.logError(th);
			JDebug.WARNING(th);
		}
	}

	public boolean hasError() {
		return false;
	}

	public String getErrorMsg() {
		return null;
	}

	/**
	 * No-op, so run cannot be stopped through it.
	 */
	public void stopExec() {
	}

	public void stopExec(boolean bDeleteCompletedRecord) {
	}

	public Properties toProperties(Properties props) {
		Properties props0 = super.toProperties(props);
		if(props0 == null){
			props0 = new Properties();
		}	
		props0.put("jrs.task_class",getClass().getName());
		props0.put("jrs.version_id", String.valueOf(iVersionId));
		return props0;
	}
}
