/*
 * Callback with one notification when a member registers and one when it is removed.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

public interface ClusterListener {

	void registeredMember(ReportMember member);

	void removeMember(ReportMember member);
	
}
