/*
 * Stand-in for the report engine's interface jet.rptservice.api.IRuntimeQueryInfoProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface IRuntimeQueryInfoProvider {

    default jet.dataengine.api.query.DatabaseMetadataInfo getDatabaseMetadataInfo(String a0, String a1) {
        return null;
    }

    default jet.rptservice.api.IDynamicConnectionInfo getDynamicConnectionInfo(String a0, String a1) {
        return null;
    }

    default jet.rptservice.api.IDynamicQueryInfo getDynamicQueryInfo(String a0, String a1) {
        return null;
    }
}
