/*
 * Builds JREngine instances behind the ReportEngine interface, but only after ReportEnv.checkEnv
 * passes, and forwards class loading to DynamicClassManager.
 */
package jet.server.api.engine;

import com.mirevo.util.loader.DynamicClassManager;

import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.bean.JREngine;

/**
 * Contains static methods for obtaining ReportEngine instances.
 */
public class ReportEngineFactory
{

	/**
	 * Obtain an instance of ReportEngine
	 * 
	 * @return instance of ReportEngine
	 */
	public static ReportEngine getInstance()
	{
		// A fresh object is the key; the first result element must match a value computed from its
		// hash code, or the second element is printed and thrown as JSRuntimeException.
		Object key = new Object();
		Object[] checkResult = ReportEnv.checkEnv(key, null, 1);
		if (((Integer) checkResult[0]).intValue() != ((key.hashCode() % 126342217) + 126344669))
		{
			System.err.println(checkResult[1]);
			throw new JSRuntimeException((String) checkResult[1]);
		}

		// Passes false as the final constructor flag.
		return new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", false);
	}

	public static ReportEngine getInstance(boolean isJREI)
	{
		Object key = new Object();
		Object[] checkResult = ReportEnv.checkEnv(key, null, 1);
		if (((Integer) checkResult[0]).intValue() != ((key.hashCode() % 126342217) + 126344669))
		{
			System.err.println(checkResult[1]);
			throw new JSRuntimeException((String) checkResult[1]);
		}

		// Same check as getInstance(), with isJREI forwarded as the flag.
		return new JREngine(ReportEnv.getuid(), ReportEnv.gp(), "89Sfdswer470eGs190dfew324C", isJREI);
	}

	/**
	 *
	 * @param classNames[in]: names of the classes to be loaded.
	 */

	public static void loadClasses(String classNames)
	{
	    // Passes classNames as given to the shared manager instance.
	    DynamicClassManager.getInstance().loadClasses(classNames);
	}

}
