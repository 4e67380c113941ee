/*
 * Picks cluster members in round-robin order. The first call starts at the local member's index,
 * and the iCur cursor kept between calls moves one slot per selection. canSelectMember accepts
 * every member here, so the skip loop only acts when a subclass overrides it.
 */
package jet.server.jrc;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;

public class JRRoundLoadBalancer implements LoadBalancer {

	protected int iCur = -1;

	protected int iCount = 1;

	protected Member localMember = null;

	protected JRClusterService clusterServ = null;

	public JRRoundLoadBalancer(JRClusterService clusterServ) {
		this.clusterServ = clusterServ;
	}

	public Member selectMember(Member thisMember, Member[] members) {
		this.localMember = thisMember;
		Member retVal = null;

		// A single-member cluster always gets the local member, without moving the cursor.
		if (members.length == 1) {
			return thisMember;
		}

		iCount = members.length;

		if (iCur >= iCount) {
			iCur = 0;
		}
		// First call: with three members and the local one at index 1, the calls return
		// members[1], then members[2], then members[0].
		if (iCur < 0) {
			iCur = 0;
			for (int i = 0; i < members.length; i++) {
				int ID = members[i].getID();
				if (thisMember.getID() == ID) {
					iCur = i;
					break;
				}
			}
		}
		{
			boolean loop = true;
			int count = 1;
			// Tries at most iCount members. If every one is rejected, it falls back to whichever
			// member the cursor points at.
			while (loop) {
				retVal = members[iCur];
				if (!canSelectMember(retVal)) {
					round();
					count++;
					if (count > iCount) {
						retVal = null;
						loop = false;
					}
				} else {
					loop = false;
				}
			}
			if (retVal == null) {
				retVal = members[iCur];
			}
		}
		round();

		return retVal;
	}

	public boolean canSelectMember(Member node) {
		return true;
	}

	private int round() {
		if (iCur < iCount - 1) {
			iCur += 1;
		} else {
			iCur = 0;
		}

		return iCur;
	}

}
