/*
 * Base for custom tasks: init takes the task id from the jrs.task_id property, and subclasses may
 * set the server info, which is cleared on finalization.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.cs.CustomTaskIntf;

/** 
 * This is custom task base class.
 */
public abstract class CustomTask extends Task implements CustomTaskIntf {
	protected JRServerInfo serverInfo = null;

	public JRServerInfo getServerInfo(){
		return serverInfo;
	}
	@Override
	public void init(Properties prop) throws Exception {
		setId((String) prop.get("jrs.task_id"));
	}
	
	@Override
	protected void finalize() throws Throwable {
		serverInfo = null;
		super.finalize();
	}
}
