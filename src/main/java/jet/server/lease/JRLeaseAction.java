package jet.server.lease;

public interface JRLeaseAction {

	/**
	 * get the ID of action
	 * 
	 * @return String
	 */
	public String getActionID();

	/**
	 * Counterpart of activate; called when this node gives up the lease so the action stops
	 * running here.
	 */
	public boolean pause();

	/**
	 * activate action
	 * 
	 * @return boolean
	 */
	public boolean activate();

}
