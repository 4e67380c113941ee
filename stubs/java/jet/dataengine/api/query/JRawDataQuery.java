/*
 * Stand-in for the report engine's class jet.dataengine.api.query.JRawDataQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;
import jet.dataservice.api.ShareInfo;
import jet.formula.JavaFormulaContainer;

public class JRawDataQuery {
    private Object filters;
    private IncrementalInfo incrementalInfo;
    private JavaFormulaContainer javaFormula;
    private String[] mappingNames;
    private boolean needSystemRefreshTime;
    private ParameterValueList parameterValues;
    private boolean realtimeQuery;
    private ShareInfo shareInfo;

    public void destroy() {}
    public int getQueryId() { return 0; }
    public int getRawDataId() { return 0; }
    public Hashtable getReportFormulas() { return null; }
    public void setFilters(Object a0) { this.filters = a0; }
    public void setIncrementalInfo(IncrementalInfo a0) { this.incrementalInfo = a0; }
    public void setJavaFormula(JavaFormulaContainer a0) { this.javaFormula = a0; }
    public void setMappingNames(String[] a0) { this.mappingNames = a0; }
    public void setNeedSystemRefreshTime(boolean a0) { this.needSystemRefreshTime = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
    public void setRealtimeQuery(boolean a0) { this.realtimeQuery = a0; }
    public void setShareInfo(ShareInfo a0) { this.shareInfo = a0; }
}
