/*
 * Hands callers the shared server misc configuration by returning the singleton held by
 * JRServerMiscConfig.
 */
package jet.server.util;

import jet.server.jrc.misc.JRServerMiscConfig;
import jet.server.jrc.misc.ServerMiscConfig;

public class ServerMiscConfigUtil
{

	/**
	 * Get the server misc configuration.
	 */
	public static ServerMiscConfig getServerMiscConfig( )
	{
		return JRServerMiscConfig.getInstance( );
	}
}
