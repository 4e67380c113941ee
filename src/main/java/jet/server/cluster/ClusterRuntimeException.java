/*
 * Unchecked exception for cluster failures, built from a message, a cause, or both.
 */
package jet.server.cluster;

public class ClusterRuntimeException extends RuntimeException {

  public ClusterRuntimeException(String message) {
    super(message);
  }

  public ClusterRuntimeException(Throwable cause) {
    super(cause);
  }

  public ClusterRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }

}
