/*
 * Callbacks for membership events; JRMemberService implements them and forwards each event to its
 * registered listeners.
 */
package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;

public abstract interface MemberListener {
	public abstract void connected(JRMember member) throws ClusterException;

	public abstract void viewAccepted(JRView view);

	public abstract void suspect(JRMember member);

	public abstract void beforeShutdown();

	public abstract void afterShutdown();
}
