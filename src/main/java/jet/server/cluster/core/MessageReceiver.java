/*
 * Handles incoming JRMessages: one-way ones through handleMessage, and requests whose Serializable
 * reply handleRequest returns.
 */
package jet.server.cluster.core;

import java.io.Serializable;

public abstract interface MessageReceiver {
  public abstract void handleMessage(JRMessage message);

  public abstract Serializable handleRequest(JRMessage message);

  public abstract boolean hasStarted();
}
