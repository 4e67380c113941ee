/*
 * Stand-in for the report engine's class jet.rptservice.design.DisplayName, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class DisplayName {

    public int getBaseSqlType() {
        return kept("BaseSqlType") instanceof Number ? ((Number) kept("BaseSqlType")).intValue() : 0;
    }

    public String getBlColumnName() {
        return kept("BlColumnName") == null ? null : String.valueOf(kept("BlColumnName"));
    }

    public String getBlDisplayName() {
        return kept("BlDisplayName") == null ? null : String.valueOf(kept("BlDisplayName"));
    }

    public String getBlQualifiedDispName() {
        return kept("BlQualifiedDispName") == null ? null : String.valueOf(kept("BlQualifiedDispName"));
    }

    public String getCFStr() {
        return kept("CFStr") == null ? null : String.valueOf(kept("CFStr"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }

    public int getNameType() {
        return kept("NameType") instanceof Number ? ((Number) kept("NameType")).intValue() : 0;
    }

    public jet.universe.businesslogic.BLNode getNode() {
        return kept("Node") instanceof jet.universe.businesslogic.BLNode ? (jet.universe.businesslogic.BLNode) kept("Node") : null;
    }

    public String getOriginalMappingName() {
        return kept("OriginalMappingName") == null ? null : String.valueOf(kept("OriginalMappingName"));
    }

    public java.lang.Object getProperty(java.lang.Object a0) {
        return kept("Property." + a0);
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public int getSqlType() {
        return kept("SqlType") instanceof Number ? ((Number) kept("SqlType")).intValue() : 0;
    }

    public boolean isCanFilter() {
        return Boolean.TRUE.equals(kept("CanFilter"));
    }

    public boolean isCanGoto() {
        return Boolean.TRUE.equals(kept("CanGoto"));
    }

    public boolean isCanSearch() {
        return Boolean.TRUE.equals(kept("CanSearch"));
    }

    public boolean isCanSort() {
        return Boolean.TRUE.equals(kept("CanSort"));
    }

    public boolean isDataContainerResource() {
        return Boolean.TRUE.equals(kept("DataContainerResource"));
    }

    public boolean isFromBl() {
        return Boolean.TRUE.equals(kept("FromBl"));
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
