/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls. The
 * recipients of a schema a report file declares: the rows of a catalog query (data source and
 * query), one of its columns naming the recipient, another holding the recipient's mail address.
 */
package jet.reportLogic.objectInfo.bursting;

public class BurstingRecipientSchema {
    String recipientColumn;

    public BurstingRecipientSchema() {
    }

    public BurstingRecipientSchema(String dataSource, String query, String recipientColumn, String mailColumn) {
        this.recipientColumn = recipientColumn;
        keep("DatasourceName", dataSource);
        keep("QueryName", query);
        keep("RecipientMappingMail", mailColumn);
    }

    public String getDatasourceName() {
        return kept("DatasourceName") == null ? null : String.valueOf(kept("DatasourceName"));
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public java.lang.Object getRecipientMappingDisk() {
        return kept("RecipientMappingDisk");
    }

    public java.lang.Object getRecipientMappingFTP() {
        return kept("RecipientMappingFTP");
    }

    public jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier[] getRecipientMappingIdentifiers() {
        return kept("RecipientMappingIdentifiers") instanceof jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier[] ? (jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier[]) kept("RecipientMappingIdentifiers") : null;
    }

    public java.lang.Object getRecipientMappingMail() {
        return kept("RecipientMappingMail");
    }

    public java.lang.Object getRecipientMappingServerVersionSystem() {
        return kept("RecipientMappingServerVersionSystem");
    }

    public jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation getRecipientServerInformationGroup() {
        return kept("RecipientServerInformationGroup") instanceof jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation ? (jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation) kept("RecipientServerInformationGroup") : null;
    }

    public jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation getRecipientServerInformationRole() {
        return kept("RecipientServerInformationRole") instanceof jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation ? (jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation) kept("RecipientServerInformationRole") : null;
    }

    public jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation getRecipientServerInformationUser() {
        return kept("RecipientServerInformationUser") instanceof jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation ? (jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation) kept("RecipientServerInformationUser") : null;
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
