/*
 * Contract for membership queries and listener registration, implemented by JRMemberService.
 * Queries reflect the current JRView; getShareMemoryNodes returns an array of members, while
 * getShareMemoryIds returns a list of ids. setPenddingReports reports the local node's pending
 * count.
 */
package jet.server.cluster.core;

import java.util.List;
import java.util.Set;

import jet.server.jrc.JRMember;

public abstract interface MemberService {
	/**
	 * Returns false when the listener was not added.
	 */
	public abstract boolean addMemberListener(MemberListener memberListener);

	public abstract boolean removeMemberListener(MemberListener memberListener);

	public abstract JRMember getLocalMember();

	public abstract JRMember getCoordinator();

	public abstract boolean isCoordinator();

	public abstract List getMembers();

	public abstract Set getMembersIdSet();

	public abstract JRMember getMemberById(int memberId);

	public abstract JRView getView();

	public abstract void setPenddingReports(int size);

	public abstract Set getCrashedMembers();

	public abstract JRMember getDefaultShareMemoryNode();

	public abstract boolean isShareMemoryNode();

	public abstract JRMember[] getShareMemoryNodes();

	public abstract List getShareMemoryIds();
}
