/*
 * Stand-in for the report engine's class jet.rptservice.design.FlyFormulaInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class FlyFormulaInfo {

    public FlyFormulaInfo() {
    }

    public FlyFormulaInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("DisplayName", a0);
        keep("Expression", a1);
        keep("arg2", a2);
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public String getExpression() {
        return kept("Expression") == null ? null : String.valueOf(kept("Expression"));
    }

    public ResourceNameInfo getFlyFmlNameInfomation() {
        return kept("FlyFmlNameInfomation") instanceof ResourceNameInfo ? (ResourceNameInfo) kept("FlyFmlNameInfomation") : null;
    }

    public int getRoleType() {
        return kept("RoleType") instanceof Number ? ((Number) kept("RoleType")).intValue() : 0;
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
