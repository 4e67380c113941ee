/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.GroupInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class GroupInfo {

    public GroupInfo() {
    }

    public GroupInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }

    public GroupInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
    }

    public void addChild(java.lang.Object a0) {
        keptList("Child").add(a0);
    }

    public void addFooterInfo(java.lang.Object a0) {
        if (!(kept("FooterInfos") instanceof java.util.Vector)) {
            keep("FooterInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("FooterInfos")).add(a0);
    }

    public void addHeaderInfo(java.lang.Object a0) {
        if (!(kept("HeaderInfos") instanceof java.util.Vector)) {
            keep("HeaderInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("HeaderInfos")).add(a0);
    }

    public void addSortInfo(java.lang.Object a0) {
        if (!(kept("SortInfos") instanceof java.util.Vector)) {
            keep("SortInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("SortInfos")).add(a0);
    }

    public void clearChildren() {
    }

    public jet.reportLogic.objectInfo.GroupAdvOption getAdvOption() {
        if (!(kept("AdvOption") instanceof jet.reportLogic.objectInfo.GroupAdvOption))
            keep("AdvOption", new jet.reportLogic.objectInfo.GroupAdvOption());
        return (jet.reportLogic.objectInfo.GroupAdvOption) kept("AdvOption");
    }

    public String getBLName() {
        return kept("BLName") == null ? null : String.valueOf(kept("BLName"));
    }

    public java.util.Vector getChildren() {
        return kept("Children") instanceof java.util.Vector ? (java.util.Vector) kept("Children") : null;
    }

    public jet.reportLogic.objectInfo.FooterInfo getFooterInfo(java.lang.Object a0) {
        return kept("FooterInfo." + a0) instanceof jet.reportLogic.objectInfo.FooterInfo ? (jet.reportLogic.objectInfo.FooterInfo) kept("FooterInfo." + a0) : null;
    }

    public java.util.Vector getFooterInfos() {
        return kept("FooterInfos") instanceof java.util.Vector ? (java.util.Vector) kept("FooterInfos") : null;
    }

    public jet.reportLogic.objectInfo.DisplayFieldInfo getGroupFieldInfo() {
        return kept("GroupFieldInfo") instanceof jet.reportLogic.objectInfo.DisplayFieldInfo ? (jet.reportLogic.objectInfo.DisplayFieldInfo) kept("GroupFieldInfo") : null;
    }

    public int getGroupType() {
        return kept("GroupType") instanceof Number ? ((Number) kept("GroupType")).intValue() : 0;
    }

    public java.lang.Object getGroupValue() {
        return kept("GroupValue");
    }

    public jet.reportLogic.objectInfo.HeaderInfo getHeaderInfo(java.lang.Object a0) {
        return kept("HeaderInfo." + a0) instanceof jet.reportLogic.objectInfo.HeaderInfo ? (jet.reportLogic.objectInfo.HeaderInfo) kept("HeaderInfo." + a0) : null;
    }

    public java.util.Vector getHeaderInfos() {
        return kept("HeaderInfos") instanceof java.util.Vector ? (java.util.Vector) kept("HeaderInfos") : null;
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }

    public String getQualifiedName() {
        return kept("QualifiedName") == null ? null : String.valueOf(kept("QualifiedName"));
    }

    public java.util.Vector getSortInfos() {
        return kept("SortInfos") instanceof java.util.Vector ? (java.util.Vector) kept("SortInfos") : null;
    }

    public int getSortType() {
        return kept("SortType") instanceof Number ? ((Number) kept("SortType")).intValue() : 0;
    }

    public java.lang.Object getSpecOption() {
        return kept("SpecOption");
    }

    public boolean isCombineGroupHeader() {
        return Boolean.TRUE.equals(kept("CombineGroupHeader"));
    }

    public boolean isCreateGroupColumn() {
        return Boolean.TRUE.equals(kept("CreateGroupColumn"));
    }

    public void removeChild(java.lang.Object a0) {
    }

    public void setAdvOption(java.lang.Object a0) {
        keep("AdvOption", a0);
    }

    public void setCombineGroupHeader(java.lang.Object a0) {
        keep("CombineGroupHeader", a0);
    }

    public void setCreateGroupColumn(java.lang.Object a0) {
        keep("CreateGroupColumn", a0);
    }

    public void setGroupNameLocation(java.lang.Object a0) {
        keep("GroupNameLocation", a0);
    }

    public void setGroupType(java.lang.Object a0) {
        keep("GroupType", a0);
    }

    public void setIndentGroupName(java.lang.Object a0) {
        keep("IndentGroupName", a0);
    }

    public void setIndentSize(java.lang.Object a0) {
        keep("IndentSize", a0);
    }

    public void setSortInfos(java.lang.Object a0) {
        keep("SortInfos", a0);
    }

    public void setSortType(java.lang.Object a0) {
        keep("SortType", a0);
    }

    public void setSpecOption(java.lang.Object a0) {
        keep("SpecOption", a0);
    }

    public void setSpecialFunction(java.lang.Object a0) {
        keep("SpecialFunction", a0);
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
