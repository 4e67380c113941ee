/*
 * Single callback that receives the UserSession that has expired.
 */
package jet.server.api;

public interface ExpiryListener
{
	public void expire( UserSession session );
}
