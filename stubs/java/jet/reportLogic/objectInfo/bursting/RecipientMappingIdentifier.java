/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo.bursting;

public class RecipientMappingIdentifier {

    public RecipientMappingIdentifier() {
    }

    /** The data set's column keyColumn matches the recipient query's column recipientColumn. */
    public RecipientMappingIdentifier(String keyColumn, String recipientColumn) {
        keep("BurstingKeyColumn", keyColumn);
        keep("RecipientColumn", recipientColumn);
    }

    public String getBurstingKeyColumn() {
        return kept("BurstingKeyColumn") == null ? null : String.valueOf(kept("BurstingKeyColumn"));
    }

    public String getRecipientColumn() {
        return kept("RecipientColumn") == null ? null : String.valueOf(kept("RecipientColumn"));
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
