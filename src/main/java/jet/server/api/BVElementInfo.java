/*
 * Serializable tree node for a business view element: a kind from the four-constant BVElementType
 * enum, display names, and child BVElementInfo lists, one per kind.
 */
package jet.server.api;

import java.io.Serializable;
import java.util.List;

public interface BVElementInfo extends Serializable {

    public static enum BVElementType {
        CATEGORY,
        GROUP,
        AGGREGATION,
        DETAILS;
    }
    public BVElementType getType();

    public String getDisplayName();

    public String getQualifyDisplayName();

    public List <BVElementInfo> getCategories();

    public List <BVElementInfo> getGroups();

    public List <BVElementInfo> getAggregations();

    public List <BVElementInfo> getDetails();
}
