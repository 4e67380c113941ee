/*
 * Builds the RemoteDispatcher whose class is named by the jrs.remote.dispatcher system property,
 * by reflection, and caches one instance per class name so later calls reuse it.
 */
package jet.server.api.rmi;

import java.util.Hashtable;

public class RemoteDispatcherFactory
{
	// dispatcher instances cached by class name
	private static Hashtable dispatchers = new Hashtable( 2 );

	public static RemoteDispatcher getInstance() throws Exception
	{
		String dispatcherClassName = (String) System.getProperties().get( "jrs.remote.dispatcher" );
		Object dispatcher = dispatchers.get( dispatcherClassName );
		if( dispatcher == null )
		{
			// The named class needs a public no-argument constructor; the cast below throws
			// ClassCastException if it does not implement RemoteDispatcher.
			dispatcher = Class.forName( dispatcherClassName ).newInstance();
			dispatchers.put( dispatcherClassName, dispatcher );
		}			
		return (RemoteDispatcher) dispatcher;
	}
}
