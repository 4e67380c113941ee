/*
 * Serializable description of a business view in one data source: element lists by kind,
 * connection names, query name and a cube-validity flag.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.List;

public interface BusinessViewInfo extends Serializable {

    public String getDatasourceName();

    public String getDisplayName();

    public List <BVElementInfo> getCategories();

    public List <BVElementInfo> getGroups();

    public List <BVElementInfo> getAggregations();

    public List <BVElementInfo> getDetails();

    boolean isValidForCube();
    String[] getConnectionNames();
	public String getQueryName();

}
