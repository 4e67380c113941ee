/*
 * Serializable description of one stored version of a resource: resource path, id, number, name,
 * creation time, creator and real path.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.Date;

public interface VersionRecord extends Serializable {
  public String getResourcePath();

  public String getVersionID();

  public int getVersionNumber();

  public String getVersionName();

  public Date getCreatedTime();

  public String getCreator();

  public String getRealPath();
}
