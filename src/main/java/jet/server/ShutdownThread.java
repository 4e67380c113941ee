/*
 * Registers one shared thread as a JVM shutdown hook by calling Runtime.addShutdownHook through
 * reflection; on exit it shuts down JREntServer and logs any failure instead of rethrowing.
 */
package jet.server;

import java.lang.reflect.InvocationTargetException;

import jet.server.log.ServiceLogger;

public class ShutdownThread extends Thread 
{ 
	private static ShutdownThread instance = null;
	public static synchronized void registerShutdownHook()
				throws IllegalArgumentException, 
				SecurityException, 
				IllegalAccessException, 
				InvocationTargetException, 
				NoSuchMethodException 
	{
		// The synchronized null check keeps the same hook from being registered twice.
		if( instance == null )
		{
			instance = new ShutdownThread();
			Class[] params = { Thread.class };
			Object[] args = { instance };
			Runtime.getRuntime()
			.getClass()
			.getMethod( "addShutdownHook",params)
			.invoke( Runtime.getRuntime(), args );
		}
	}
	public void run()
	{
	    try
	    {
	        JREntServer.shutdownServer();
	    }
	    catch( Throwable Te )
	    {
	        ServiceLogger.logError( Te );
	    }
	}
}
