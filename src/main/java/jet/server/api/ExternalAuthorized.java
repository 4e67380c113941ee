/*
 * Resolves an external user, answers invalidation requests and receives logout notices for
 * sessions.
 */
package jet.server.api;

public interface ExternalAuthorized {

	public String getExternalAuthorizedUser(String userId, Object param);

	public boolean askInvalidate(UserSession session);

	public void notifyLogout(UserSession session);
}
