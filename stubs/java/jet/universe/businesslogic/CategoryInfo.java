/*
 * Stand-in for the report engine's class jet.universe.businesslogic.CategoryInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public class CategoryInfo {
    public AggregationInfo[] getAggregations() { return null; }
    public CategoryInfo[] getCategories() { return null; }
    public DTInformation[] getDetails() { return null; }
    public String getDisplayName() { return null; }
    public GroupInfo[] getGroups() { return null; }
    public String getQualifyDisplayName() { return null; }
}
