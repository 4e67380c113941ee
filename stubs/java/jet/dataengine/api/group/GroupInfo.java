/*
 * Stand-in for the report engine's class jet.dataengine.api.group.GroupInfo, which is not in this tree.
 * Plain: one level of the group chain of a result; it keeps the names and value it is given.
 */
package jet.dataengine.api.group;

import jet.connect.DbValue;

public class GroupInfo {
    private final String qualifiedName;
    private final String mappingName;
    private final DbValue groupValue;

    public GroupInfo(String qualifiedName, String mappingName, DbValue groupValue) {
        this.qualifiedName = qualifiedName;
        this.mappingName = mappingName;
        this.groupValue = groupValue;
    }

    public String getQualifiedName() { return qualifiedName; }
    public String getMappingName() { return mappingName; }
    public DbValue getGroupValue() { return groupValue; }
}
