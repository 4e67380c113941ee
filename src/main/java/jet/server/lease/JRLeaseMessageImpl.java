/*
 * Implements the lease message as a HashMap of properties; the constants are the keys senders and
 * receivers use, with each action ID stored under a key starting with PRO_PREX_ACTION_ID.
 */
package jet.server.lease;

import java.util.HashMap;
import java.util.Map;

public class JRLeaseMessageImpl implements JRLeaseMessage {

	private static final long serialVersionUID = 6735479672342368L;
	
	public static final String PRO_LEASE_TYPE = "lease_type"; 
	
	public static final String PRO_IS_ACTIVATED = "is_activated";
	
	public static final String PRO_LEASE_CREATED_TIME = "lease_created_time";
	
	public static final String PRO_LEASE_VALID_PERIOD = "lease_valid_period";
	
	public static final String PRO_ACTIVATED_SUCCESSFUL = "activated_successful";
	
	public static final String PRO_PREX_ACTION_ID = "jr_action_";
	
	public static final String PRO_ERR_MSG = "err_msg";
	
	/**
	 * getProperties returns this map itself, so callers fill the message by changing it directly.
	 */
	private HashMap properties = new HashMap();
	
	/**
	 *
	 * @see jet.server.lease.JRLeaseMessage#getProperties()
	 */
	public Map getProperties() {
		return properties;
	}

}
