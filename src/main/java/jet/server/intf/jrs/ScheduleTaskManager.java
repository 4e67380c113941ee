/*
 * Local, non-Remote contract for starting a task from Properties and for listing or stopping
 * active tasks, across all users or for one user.
 */
package jet.server.intf.jrs;

import java.util.Properties;
import java.util.Vector;

public interface ScheduleTaskManager {
	public abstract String runTask(Properties properties) throws Exception;

	public abstract Vector getActiveTasks();

	public abstract Vector getActiveTasksByUser(String s);

	public abstract boolean stopActiveTask(String s);

	public abstract boolean stopActiveTaskByUser(String s, String s1);
}
