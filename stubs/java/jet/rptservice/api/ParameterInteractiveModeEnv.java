/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterInteractiveModeEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class ParameterInteractiveModeEnv {

    public void clear() {
    }

    public java.util.Hashtable getAllParameters(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        return kept("AllParameters." + a0) instanceof java.util.Hashtable ? (java.util.Hashtable) kept("AllParameters." + a0) : null;
    }

    public jet.formula.ParamDesc[] getInteractiveModeParameters(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        return kept("InteractiveModeParameters." + a0) instanceof jet.formula.ParamDesc[] ? (jet.formula.ParamDesc[]) kept("InteractiveModeParameters." + a0) : null;
    }

    public jet.formula.ParamDesc[] paramValueChanged(java.lang.Object a0, java.lang.Object a1) throws jet.exception.InvalidParameterException {
        return null;
    }

    public java.util.Vector processInteractiveModeParameterValues() {
        return kept("ProcessInteractiveModeParameterValues") instanceof java.util.Vector ? (java.util.Vector) kept("ProcessInteractiveModeParameterValues") : null;
    }

    public java.lang.Object startInteractiveMode() throws jet.rptservice.api.exception.JRScheduleException {
        return kept("StartInteractiveMode");
    }

    public java.util.Vector validateParameterValues() {
        return kept("ValidateParameterValues") instanceof java.util.Vector ? (java.util.Vector) kept("ValidateParameterValues") : null;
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
