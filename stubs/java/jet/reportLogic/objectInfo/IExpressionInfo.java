/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.IExpressionInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class IExpressionInfo {

    public IExpressionInfo() {
    }

    public IExpressionInfo(java.lang.Object a0) {
        keep("Name", a0);
    }

    public String getDescription() {
        return kept("Description") == null ? null : String.valueOf(kept("Description"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public Throwable getException() {
        return kept("Exception") instanceof Throwable ? (Throwable) kept("Exception") : null;
    }

    public jet.dataengine.api.expression.IExpression getIExp() {
        return kept("IExp") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("IExp") : null;
    }

    public String getName() {
        return kept("Name") == null ? null : String.valueOf(kept("Name"));
    }

    public void setDescription(java.lang.Object a0) {
        keep("Description", a0);
    }

    public void setDisplayName(java.lang.Object a0) {
        keep("DisplayName", a0);
    }

    public void setIExp(java.lang.Object a0) {
        keep("IExp", a0);
    }

    public void setName(java.lang.Object a0) {
        keep("Name", a0);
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
