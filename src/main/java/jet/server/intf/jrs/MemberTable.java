/*
 * Non-remote member table that lists, registers and removes members, with an explicit refresh.
 */
package jet.server.intf.jrs;

import jet.server.api.cluster.ReportMember;

public interface MemberTable {

	public ReportMember[] getAllMembers();	
	
	public void registerMember(ReportMember member);

	public void removeMember(ReportMember member);
	
	public void refreshMemberTable(); 
	
}
