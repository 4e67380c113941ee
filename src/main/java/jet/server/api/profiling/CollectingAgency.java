package jet.server.api.profiling;

import java.util.Hashtable;
import java.util.Properties;

/**
 * A pluggable source of server status data. It is set up with init, asked for data through
 * collects, and released with destroy. collects adds its results into the Hashtable passed in.
 */
public interface CollectingAgency
{

	/**
	 * allows implementations to do their self-initialization.
	 * 
	 * @param properties
	 */
	public void init( Properties properties );

	/**
	 * do the cleaning up for shutdown.
	 */
	public void destroy( );

	/**
	 * Return if agent is online
	 */
	public boolean isAlive( );

	/**
	 * collects the server status information.
	 * 
	 * @param varValues
	 *            receives the information collected.
	 */
	public void collects( Hashtable varValues );

}
