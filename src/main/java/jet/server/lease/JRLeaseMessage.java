/*
 * Declares a serializable message whose whole content is a property map.
 */
package jet.server.lease;

import java.io.Serializable;
import java.util.Map;

/**
 * represents second-level message
 *
 */
public interface JRLeaseMessage extends Serializable{
	
	public Map getProperties();

}
