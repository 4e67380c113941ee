/*
 * Checked ClusterException signalling a cluster timeout, always with the message "Timeout.".
 */
package jet.server.cluster;

import jet.server.api.cluster.ClusterException;

public class TimeoutException extends ClusterException {

  public TimeoutException() {
    super("Timeout.");
  }

}
