/*
 * Picks a cluster member at random, preferring members whose pending report count is below their
 * concurrency cap. Indices are drawn from the overridden nextInt and each index is checked at most
 * once; if no member has room, a random member is returned anyway. The class extends SecureRandom,
 * so random bits come from its next(int).
 */
package jet.server.jrc;

import java.security.SecureRandom;
import java.util.Vector;

import jet.server.api.cluster.LoadBalancer;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;

public class JRRandomLoadBalancer extends SecureRandom implements LoadBalancer {
	protected Member localMember = null;
	protected JRClusterService clusterServ = null;
	
	long seed = System.currentTimeMillis();
	
	public JRRandomLoadBalancer(JRClusterService serv)
	{
		clusterServ = serv;
	}

	public Member selectMember(Member localMember, Member[] members) 
	{		
		this.localMember = localMember;
		int memberCount = members.length;
		// With one member the local member is returned, not members[0]; an empty array skips the
		// loop and makes nextInt(0) throw IllegalArgumentException.
		if(memberCount == 1)
			return localMember;
		
		Member member = null;	
		int index = 0;
		int searched = 0;
		Vector searchIndex = new Vector();
		while(searchIndex.size() < memberCount)
		{
			index = nextInt(memberCount);
			// Repeated indices are drawn again; the loop ends only once every distinct index has
			// been rejected.
			if(searchIndex.contains(new Integer(index)))
			{				
				continue;
			}
			
			member = members[index];
			if(canSelectMember(member))
				return member;
			else
			{
				searchIndex.addElement(new Integer(index));
				member = null;
			}			
		}
		
		// This is reached only after every member has been rejected, so the caller still gets a
		// member even when all are at capacity.
		if(member == null)
		{
			index = nextInt(memberCount);
			member = members[index];
		}
		
		return member;
	}

	protected boolean canSelectMember(Member peer)
	{	
		int pendingReports =((ReportMember) peer).getPenddingReports();
		int maxReqs =((ReportMember) peer).getMaxConcurrentReports();
		
		// A cap of 0 means no limit; otherwise, for example, 3 pending against a cap of 3 is
		// refused.
		if(maxReqs ==0)
			return true;
		if(pendingReports<maxReqs)
			return true;
		return false;
	}

	public int nextInt(int n) 
	{
		  if (n <= 0)
		      throw new IllegalArgumentException("n must be positive");

		  // For a power of two, scaling the 31 random bits keeps the high bits, e.g. n=8 takes the
		  // top 3 bits.
		  if ((n & -n) == n)  // i.e., n is a power of 2
		      return (int)((n * (long)next(31)) >> 31);

		  int bits, val;
		  do {
		      bits = next(31);
		      val = bits % n;
		  } while(bits - val + (n-1) < 0);
		  return val;		
	}
}
