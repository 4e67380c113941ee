/*
 * Serializable view of a task's context, passed to TaskListener and UserMailListFactory: task and
 * schedule properties, request URL, remote address, a user's groups and parameter descriptions.
 * Every getter declares RptServerException.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

public interface ServerInfo extends Serializable {
  public Properties getTaskProperties() throws RptServerException;

  public Properties getScheduleProperties() throws RptServerException;

  public String getRequestURL() throws RptServerException;

  public String getRemoteAddress() throws RptServerException;

  public Vector getUserGroups(String userid) throws RptServerException;

  public Vector getParamDescs() throws RptServerException;

}
