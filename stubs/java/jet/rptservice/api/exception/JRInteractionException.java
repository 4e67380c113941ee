/*
 * Stand-in for the report engine's class jet.rptservice.api.exception.JRInteractionException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.exception;

public class JRInteractionException extends jet.JException {

    public JRInteractionException() {
        super();
    }

    public JRInteractionException(int id) {
        super(id);
    }

    public JRInteractionException(int id, Object[] args) {
        super(id, args);
    }

    public JRInteractionException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRInteractionException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JRInteractionException(String message) {
        super(message);
    }

    public JRInteractionException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRInteractionException(Throwable cause) {
        super(cause);
    }

    public jet.rptservice.api.ParameterInteractiveModeEnv getParameterInteractiveModeEnv() {
        return kept("ParameterInteractiveModeEnv") instanceof jet.rptservice.api.ParameterInteractiveModeEnv ? (jet.rptservice.api.ParameterInteractiveModeEnv) kept("ParameterInteractiveModeEnv") : null;
    }

    public String getSceneId() {
        return kept("SceneId") == null ? null : String.valueOf(kept("SceneId"));
    }

    public java.lang.Object getSelectList() {
        return kept("SelectList");
    }

    public int getType() {
        return kept("Type") instanceof Number ? ((Number) kept("Type")).intValue() : 0;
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
