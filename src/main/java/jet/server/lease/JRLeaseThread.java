package jet.server.lease;

import java.util.Properties;

public interface JRLeaseThread {
	
	/**
	 * Implementation treats the flag as a limit on how many nodes may hold the type, checked
	 * across the cluster.
	 */
	public boolean addLease(JRLease lease, boolean checkExistence);
	
	/**
	 * register action for the lease of specified type.
	 */
	public boolean registerAction(int leaseType, JRLeaseAction action);
	
	/**
	 * register an already known action, looked up by its ID, for the lease of specified type.
	 */
	public boolean registerAction(int leaseType, String actionId);
	
	/**
	 * unregister an action associated with the lease type.
	 */
	public void unregisterAction(int type, String actionId);
	
	/*
	 * return true when lease is exist and not expired
	 */
	public boolean hasActivatingLease(int leaseType);
	
	/**
	 * stop the expired waiting leases and pause their actions.
	 */
	public void stopWaitingLeases();
	
	/**
	 * refresh the expired waiting leases and move them back to the active leases.
	 */
	public void refreshWaitingLeases();
	
	/**
	 * smart refresh specified leases by request. This method only would be
	 * called by lease offline threads.
	 */
	public void refreshWaitingLease(int type);
	
	/**
	 * stop waiting lease by request. This method only would be called by lease
	 * offline threads.
	 */
	public void stopWaitingLease(int type);
	
	/**
	 * Configuration the thread was built from, holding valid_time, max_lease_count and
	 * dead_lease_check_interval.
	 */
	public Properties getConfig();
	
}
