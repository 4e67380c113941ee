/*
 * Implements a lease that expires once its valid period has passed since creation or the last
 * refresh; the constructor and refresh take seconds and store milliseconds.
 */
package jet.server.lease;

public class JRLeaseImpl implements JRLease {

	
	private long createdTime;
	/**
	 * isExpired measures from refreshedTime, so refresh restarts the clock while getCreatedTime
	 * keeps the original value.
	 */
	private long refreshedTime;
	private long validPeriod;
	private boolean checked = false;
	private int type;
	
	public static final int LEASE_FOR_SCHEDULER = 1;
	
	private JRLeaseImpl(int type, long validPeriod) {
		this.type = type;
		createdTime = System.currentTimeMillis();
		refreshedTime = createdTime;
		// validPeriod is in seconds, convert to milliseconds
		this.validPeriod = validPeriod*1000;
	}
	
	public static JRLeaseImpl generateSchedulerLease(long validPeriod) {
		return new JRLeaseImpl(LEASE_FOR_SCHEDULER, validPeriod);
	}

	public int getType() {
		return type;
	}

	/**
	 * @return createdTime
	 * 
	 * @see jet.server.lease.JRLease#getCreatedTime()
	 */
	public long getCreatedTime() {
		return createdTime;
	}

	/**
	 * @return validPeriod
	 * 
	 * @see jet.server.lease.JRLease#getValidPeriod()
	 */
	public long getValidPeriod() {
		return validPeriod;
	}
	
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 *
	 * @see jet.server.lease.JRLease#isExpired()
	 */
	public boolean isExpired() {
		// Example: a 300-second period is stored as 300000, so the lease expires only when more
		// than 300000 ms have passed since refreshedTime.
		if(System.currentTimeMillis() - refreshedTime > validPeriod) {
			return true;
		}else{
			return false;
		}
	}

	public boolean refresh(long validPeriod) {
		refreshedTime = System.currentTimeMillis();
		this.validPeriod = validPeriod*1000;
		// Clearing checked lets the lease be picked up again after it next expires.
		checked = false;
		return true;
	}
	
}
