/*
 * Stand-in for the report engine's class jet.ireport.conditional.ControlledProperty, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport.conditional;

public class ControlledProperty {

    public String getChangeByObject() {
        return kept("ChangeByObject") == null ? null : String.valueOf(kept("ChangeByObject"));
    }

    public int getChangeByType() {
        return kept("ChangeByType") instanceof Number ? ((Number) kept("ChangeByType")).intValue() : 0;
    }

    public int getPropertyName() {
        return kept("PropertyName") instanceof Number ? ((Number) kept("PropertyName")).intValue() : 0;
    }

    public String getUnitStringValue() {
        return kept("UnitStringValue") == null ? null : String.valueOf(kept("UnitStringValue"));
    }

    public boolean isChangeByOther() {
        return Boolean.TRUE.equals(kept("ChangeByOther"));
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
