/*
 * Stand-in for the report engine's class jet.rptservice.api.RawDataQueryCreator, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class RawDataQueryCreator {

    public jet.dataengine.api.query.JRawDataQuery createRawDataQuery(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }
}
