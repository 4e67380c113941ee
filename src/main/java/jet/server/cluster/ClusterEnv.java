/*
 * Static holder for this server's cluster identity. init fills one JRReportMember from ServerEnv
 * settings once, guarded by the initialized flag, and the getters read that member afterwards, so
 * they return its unset state until init succeeds. Cluster time is the local clock plus an offset
 * set through setClusterTimeDiff.
 */
package jet.server.cluster;

import java.net.UnknownHostException;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.cluster.ClusterException;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRReportMember;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTask;

public class ClusterEnv {
  public static final int TIME_OUT = 0;

  private static final JRReportMember reportMember = new JRReportMember();

  private static boolean initialized;

  private static long clusterTimeDiff = 0;

  public static void init() throws ClusterException {
    if (initialized) {
      return;
    }

    // initialized is set only after every step succeeds, so an UnknownHostException leaves it
    // false and a later call retries the whole setup.
    try {
      reportMember.setID(CSUtil.parseInt(ServerEnv.getServerID(), 0));
      reportMember.setHost(ServerEnv.getLocalRMIHost());
      reportMember.setPort(ServerEnv.getServerRMIPort());
      reportMember.setMemberType(1);
      int qs = ServerEnv.getQueueSize();
      // A positive queue size caps concurrent reports; zero or negative falls back to the maximum
      // from JRTask.
      if (qs > 0) {
        reportMember.setMaxConcurrentReports(qs);
      } else {
        reportMember.setMaxConcurrentReports(JRTask.getMaxReports());
      }

      // Server name is the host followed by the port in parentheses.
      reportMember.setServerName(reportMember.getHost() + "(" + reportMember.getPort() + ")");

      ServiceLogger.logDebug(4650033,
          new Object[] {Boolean.valueOf(isClusterEnabled()), getClusterName(), reportMember, reportMember.getSignature()}, 4);
      initialized = true;
    } catch (UnknownHostException e) {
      throw new ClusterException(e);
    }
  }

  public static boolean isClusterEnabled() {
    return ServerEnv.isClusterEnabled();
  }

  public static int getShareMemoryNodeNum() {
    return ServerEnv.getShareMemoryNodeNumber();
  }

  public static int getMinShareMemoryNodeNum() {
    return 1;
  }

  public static String getClusterName() {
    // The name is empty whenever clustering is off.
    return isClusterEnabled() ? ServerEnv.getClusterName() : "";
  }

  public static int getMemberID() {
    return reportMember.getID();
  }

  public static String getServerName() {
    return reportMember.getServerName();
  }

  public static String getHost() {
    return reportMember.getHost();
  }

  public static String getRMIPort() {
    return reportMember.getPort();
  }

  public static JRMember getMember() {
    return reportMember;
  }

  public static void setClusterTimeDiff(long diff) {
    clusterTimeDiff = diff;
    ServiceLogger.logDebug("ClusterEnv:: setClusterTimeDiff=" + diff);
  }

  /**
   * Example: local clock 1000 with a diff of -200 gives a cluster time of 800.
   */
  public static long getClusterTime() {
    return System.currentTimeMillis() + clusterTimeDiff;
  }
}
