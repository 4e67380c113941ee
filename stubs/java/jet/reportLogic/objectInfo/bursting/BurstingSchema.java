/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.bursting.BurstingSchema, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls. A schema
 * that a report file declares (see jet.reportset.JetRptReportSet.read) splits the report's own
 * data set by one of its columns, its recipients the rows of a catalog query; it shares no data set.
 */
package jet.reportLogic.objectInfo.bursting;

public class BurstingSchema {

    public BurstingSchema() {
    }

    /** A schema splitting data set dataSet by column keyColumn, for the recipients that recipients names. */
    public BurstingSchema(String name, String dataSet, String keyColumn, BurstingRecipientSchema recipients) {
        keep("Name", name);
        keep("BurstingDataSetNames", new String[] { dataSet });
        keep("SharedDataSetNames", new String[0]);
        keep("BurstingRecipientSchema", recipients);
        recipients.keep("RecipientMappingIdentifiers", new RecipientMappingIdentifier[] { new RecipientMappingIdentifier(keyColumn, recipients.recipientColumn) });
    }

    public String[] getBurstingDataSetNames() {
        return kept("BurstingDataSetNames") instanceof String[] ? (String[]) kept("BurstingDataSetNames") : null;
    }

    public jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema getBurstingRecipientSchema() {
        return kept("BurstingRecipientSchema") instanceof jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema ? (jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema) kept("BurstingRecipientSchema") : null;
    }

    public String getName() {
        return kept("Name") == null ? null : String.valueOf(kept("Name"));
    }

    public String[] getSharedDataSetNames() {
        return kept("SharedDataSetNames") instanceof String[] ? (String[]) kept("SharedDataSetNames") : null;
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
