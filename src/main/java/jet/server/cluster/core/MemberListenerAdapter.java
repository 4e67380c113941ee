/*
 * Gives every MemberListener callback an empty body, so a subclass overrides only the events it
 * needs.
 */
package jet.server.cluster.core;

import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;

public class MemberListenerAdapter
  implements MemberListener
{
  public void connected(JRMember localMember)
    throws ClusterException
  {
  }

  public void viewAccepted(JRView newView)
  {
  }

  public void suspect(JRMember suspectedMember)
  {
  }

  public void beforeShutdown()
  {
  }

  public void afterShutdown()
  {
  }
}
