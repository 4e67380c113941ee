/*
 * Stand-in for the report engine's interface jet.dataengine.api.query.JRawDataQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataservice.api.ShareInfo;

public interface JRawDataQuery extends JQuery {
    void destroy();
    int getRawDataId();
    Hashtable getReportFormulas();
    void setFilters(Object a0);
    void setIncrementalInfo(IncrementalInfo a0);
    void setMappingNames(String[] a0);
    void setNeedSystemRefreshTime(boolean a0);
    void setParameterValues(ParameterValueList a0);
    void setRealtimeQuery(boolean a0);
    void setShareInfo(ShareInfo a0);
}
