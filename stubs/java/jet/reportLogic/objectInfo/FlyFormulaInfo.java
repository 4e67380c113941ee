/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.FlyFormulaInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class FlyFormulaInfo {

    public String getBusinessDisplayName() {
        return kept("BusinessDisplayName") == null ? null : String.valueOf(kept("BusinessDisplayName"));
    }

    public String getBusinessQualifyDisplayName() {
        return kept("BusinessQualifyDisplayName") == null ? null : String.valueOf(kept("BusinessQualifyDisplayName"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getFormulaExpression() {
        return kept("FormulaExpression") == null ? null : String.valueOf(kept("FormulaExpression"));
    }

    public int getRoleType() {
        return kept("RoleType") instanceof Number ? ((Number) kept("RoleType")).intValue() : 0;
    }

    public int getSqlType() {
        return kept("SqlType") instanceof Number ? ((Number) kept("SqlType")).intValue() : 0;
    }

    public boolean isGroupBy() {
        return Boolean.TRUE.equals(kept("GroupBy"));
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
