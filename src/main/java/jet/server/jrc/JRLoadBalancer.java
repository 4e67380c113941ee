/*
 * Picks a cluster member to run a job or session, balancing on each member's pending report count.
 * selectMember first keeps the members that are still under their concurrent report limit, and
 * falls back to all members when none are. select then narrows these to the members tied for the
 * fewest pending reports, and getBestMembers breaks the tie. selectMember stores the local member
 * in a field that getBestMembers reads, so it must run before select on each call.
 */
package jet.server.jrc;

import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;

public class JRLoadBalancer implements LoadBalancer {
    /**
     * Set on each selectMember call and compared by reference in getBestMembers.
     */
    protected Member localMember = null;

    public JRLoadBalancer() {
    }

    /**
     * Determine where to send the job/session: the least loaded of the
     * members that can still take reports, or the least loaded of all
     * members when none of them can.
     */
    public Member selectMember(Member localMember, Member[] allMembers) {
        this.localMember = localMember;
        // With a single member, the local member is returned without checking its load, even if it
        // is at its limit.
        if (allMembers.length == 1)
            return localMember;

        Member[] members = getEligibleMembers(allMembers);
        if (members.length == 0) {
            return select(allMembers);
        }
        else if (members.length == 1) {
            return members[0];
        }
        else {
            return select(members);
        }
    }

    protected float[] make(Member[] members) {
        float[] res = new float[members.length];

        for (int i = 0; i < members.length; i++) {
            // Every member must be a ReportMember; the cast fails otherwise.
            res[i] = ((ReportMember)members[i]).getPenddingReports();
            ServiceLogger.logDebug(6650028,new String[]{members[i].getServerName(),""+res[i]}, 6);
        }

        return res;
    }

    protected Member select(Member[] members) {
        Member[] bestMembers = getGoodMembers(members);
        return getBestMembers(bestMembers);
    }

    protected Member[] getGoodMembers(Member[] members) {
        float[] ds = make(members);
        if (ds.length == 0) {
            return new Member[0];
        }
        // Keeps every member tied at the lowest count: pending counts [3, 1, 1] yield the second
        // and third members, and a later, lower value clears the earlier ties.
        float min = ds[0];
        Vector vec = new Vector();
        vec.addElement(members[0]);
        for (int i = 1; i < ds.length; i++) {
            if (ds[i] < min) {
                vec.removeAllElements();
                vec.add(members[i]);
                min = ds[i];
                continue;
            }
            if (ds[i] == min)
                vec.addElement(members[i]);
        }
        Object[] bm = vec.toArray();
        return getMembers(bm);
    }



    /*
	 * Scan the specified Member arrays to get the best Member node to schedule.
	 * 1. If there is only one, return it.
	 * 2. If the local member is among them, return the local member.
	 * 3. Otherwise return the first non-admin member, or the first member.
	 */
    protected Member getBestMembers(Member[] members) {
        if (members.length == 1) {
            return members[0];
        }
        else {
            for (int i = 0; i < members.length; i++) {
                // Identity comparison, not equals, so only the exact local instance counts.
                if (members[i] == localMember)
                    return localMember;
            }
            for (int i = 0; i < members.length; i++) {
                if (!members[i].isAdmin())
                    return members[i];
            }
            if (members.length >= 1)
                return members[0];
            else
                return null;
        }
    }

    protected Member[] getEligibleMembers(Member[] members) {
        Vector vec = new Vector();
        for (int i = 0; i < members.length; i++) {
            if (canSelectMember(members[i])) {
                vec.addElement(members[i]);
            }
        }
        Object[] bm = vec.toArray();
        return getMembers(bm);
    }

    protected Member[] getMembers(Object[] objs) {
        if (objs != null) {
            Member[] members = new Member[objs.length];
            for (int i = 0; i < objs.length; i++) {
                members[i] = (Member)objs[i];
            }
            return members;
        }
        else
            return new Member[0];
    }

    protected boolean canSelectMember(Member member) {
        int currentCount = ((ReportMember)member).getPenddingReports();
        int max = ((ReportMember)member).getMaxConcurrentReports();
        // A maximum of zero or less means no limit; otherwise a member with 4 pending and a
        // maximum of 4 is skipped.
        if (max <= 0)
            return true;

        if (currentCount < max)
            return true;
        else {
            ServiceLogger.logDebug(6650029,new String[]{member.getServerName(),""+currentCount,""+max}, 6);
            return false;
        }
    }


}
