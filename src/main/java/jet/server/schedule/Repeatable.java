/*
 * Adds one hook, updateExeTime, which RepeatLaunchableObj calls before reading its execution time.
 */
package jet.server.schedule;

public interface Repeatable extends TimeLaunchable
{
	public void updateExeTime();
}
