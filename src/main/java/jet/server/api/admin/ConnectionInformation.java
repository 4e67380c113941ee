/*
 * Exposes read-only details of one pooled connection as getters: its URL, user, expiry and retry
 * settings, and its timing and lock counts.
 */
package jet.server.api.admin;

public interface ConnectionInformation {
	public String getUrl();
	public String getUser();
	public int getExpire();
	public int getIdleExpire();
	public int getMaxCount();
	public int getShare();
	public int getAttempt();
	public int getInterval();
	
	public int getStartTime();
	public int getIdleTime();
	public int getLockNumber();
}
