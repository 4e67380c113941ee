package jet.cs;

import java.util.Hashtable;

/**
 * Keeps the display names under which task classes register themselves, so a task class can be
 * shown by its name.
 */
public class CustomTaskManager
{
	/**
	 * Keyed by class name. Hashtable makes concurrent registration safe.
	 */
	private static final Hashtable<String, String> names = new Hashtable<String, String>();

	/**
	 * Registers the task class under the display name; no more is kept of the task.
	 */
	public static void registerCustomTask(String displayName, String className, Object info)
	{
		if (displayName == null || className == null)
			return;
		// A later registration of the same class replaces its display name.
		names.put(className, displayName);
	}

	/**
	 * @return the display name registered for the task class, or null
	 */
	public static String getDisplayName(String className)
	{
		return className == null ? null : names.get(className);
	}
}
