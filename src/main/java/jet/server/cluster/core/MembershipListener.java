/*
 * Narrower callback set covering only view changes and suspected members.
 */
package jet.server.cluster.core;

import jet.server.jrc.JRMember;

public abstract interface MembershipListener {
	public abstract void viewAccepted(JRView view);

	public abstract void suspect(JRMember member);
}
