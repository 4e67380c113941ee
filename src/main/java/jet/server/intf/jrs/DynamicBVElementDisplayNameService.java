/*
 * Returns an untyped Map of display names for a report name and a variable.
 */
package jet.server.intf.jrs;

import java.util.Map;

public interface DynamicBVElementDisplayNameService {
  
  public Map getDynamicBVElementDisplayName(String rptName, String var);

}
