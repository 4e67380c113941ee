/*
 * Callbacks each given a ServerInfo: beforeRun answers with a boolean, afterRun returns nothing,
 * and validateParameter can reject with TaskListenerException.
 */
package jet.server.api;

public interface TaskListener {
  public boolean beforeRun(ServerInfo aServerInfo);

  public void afterRun(ServerInfo aServerInfo);

  public void validateParameter(ServerInfo aServerInfo) throws TaskListenerException;

}
