/*
 * The query that the stand-in data service's QueryFactory makes for every kind of query the report
 * engine's data service takes (raw data, data source, group, cross table, cube view, component filter,
 * iterative). Plain: it keeps what it is given and hands it back; the data service reads from it the
 * catalog, data source, data set and parameter values to run.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import java.util.Hashtable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.IncrementalInfo;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.ShareInfo;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.universe.businesslogic.MemberSecurityEntry;

public class DataQuery implements JGroupQuery, JRawDataQuery, JCubeViewQuery, JCrossTableQuery, JComponentFilterQuery, JDataSourceQuery, JIterativeQuery {
    private final int queryId;
    private final CatalogKey catalogKey;
    private String queryName;
    private Object option;
    private final GroupQueryExtender extender = new GroupQueryExtender();
    private Object applyCubeListener;
    private int baseId;
    private int refreshInterval;
    private BeforeFilterInfo beforeFilterInfo;
    private String childColName;
    private IExpression componentFilter;
    private CrossTableModel crossTalbeModel;
    private CubeViewModel cubeViewModel;
    private String dataSourceName;
    private boolean denyChildCol;
    private boolean denyParentCol;
    private IExpression dhtmlFilter;
    private int displayValueNumber;
    private MemberSecurityEntry dynamicSecurity;
    private Object filters;
    private FormulaQueue formulaQueue;
    private GroupModel groupModel;
    private IncrementalInfo incrementalInfo;
    private InputStreamFactory inputStreamFactory;
    private JavaFormulaContainer javaFormula;
    private String[] mappingNames;
    private boolean needSystemRefreshTime;
    private IExpression onScreenFilter;
    private boolean orgChartQuery;
    private ParameterValueList parameterValues;
    private String parentColName;
    private RawDataQueryOption queryOption;
    private boolean realtimeQuery;
    private Hashtable reportFormulas;
    private Object securityContext;
    private Object securityData;
    private Hashtable serisesFormulaInfo;
    private ShareInfo shareInfo;
    private SpecFormulaGroupName[] specGroupNames;
    private SpecialFields specialFields;
    private SpecFormula[] specialGroupFormulas;
    private String userID;

    private javax.sql.rowset.CachedRowSet rows;

    /** The rows of a query the engine runs itself (a report's own query), which the data service keeps as they are. */
    public void setRows(javax.sql.rowset.CachedRowSet rows) { this.rows = rows; }
    public javax.sql.rowset.CachedRowSet getRows() { return rows; }

    public DataQuery(int queryId, CatalogKey catalogKey) {
        this.queryId = queryId;
        this.catalogKey = catalogKey;
    }

    public CatalogKey getCatalogKey() { return catalogKey; }
    public String getDataSourceName() { return dataSourceName; }
    /** the name of the data set (query) of the data source */
    public String getQueryName() { return queryName; }
    public ParameterValueList getParameterValues() { return parameterValues; }
    public String[] getMappingNames() { return mappingNames; }

    public void destroy() {}
    public int getDisplayValueNumber() { return displayValueNumber; }
    public GroupQueryExtender getExtender() { return extender; }
    public Object getOption() { return option; }
    public int getQueryId() { return queryId; }
    public int getRawDataId() { return queryId; }
    public int getRefreshInterval() { return refreshInterval; }
    public Hashtable getReportFormulas() { return reportFormulas; }
    public Object getRootQuery() { return null; }
    public void resetDisplayValueNumber(int a0) {}
    public void setApplyCubeListener(Object a0) { this.applyCubeListener = a0; }
    public void setBVQueryName(String a0, int a1) { this.queryName = a0; }
    public void setBaseId(int a0) { this.baseId = a0; }
    public void setBeforeFilterInfo(BeforeFilterInfo a0) { this.beforeFilterInfo = a0; }
    public void setChildColName(String a0) { this.childColName = a0; }
    public void setComponentFilter(IExpression a0) { this.componentFilter = a0; }
    public void setCrossTalbeModel(CrossTableModel a0) { this.crossTalbeModel = a0; }
    public void setCubeViewModel(CubeViewModel a0) { this.cubeViewModel = a0; }
    public void setDataSourceName(String a0) { this.dataSourceName = a0; }
    public void setDenyChildCol(boolean a0) { this.denyChildCol = a0; }
    public void setDenyParentCol(boolean a0) { this.denyParentCol = a0; }
    public void setDhtmlFilter(IExpression a0) { this.dhtmlFilter = a0; }
    public void setDisplayValueNumber(int a0) { this.displayValueNumber = a0; }
    public void setDynamicSecurity(MemberSecurityEntry a0) { this.dynamicSecurity = a0; }
    public void setFilters(Object a0) { this.filters = a0; }
    public void setFilters(IBooleanExpression a0) { this.filters = a0; }
    public void setFormulaQueue(FormulaQueue a0) { this.formulaQueue = a0; }
    public void setGroupModel(GroupModel a0) { this.groupModel = a0; }
    public void setIncrementalInfo(IncrementalInfo a0) { this.incrementalInfo = a0; }
    public void setInputStreamFactory(InputStreamFactory a0) { this.inputStreamFactory = a0; }
    public void setJavaFormula(Object a0) { this.javaFormula = (JavaFormulaContainer) a0; }
    public void setJavaFormula(JavaFormulaContainer a0) { this.javaFormula = a0; }
    public void setMappingNames(String[] a0) { this.mappingNames = a0; }
    public void setNeedSystemRefreshTime(boolean a0) { this.needSystemRefreshTime = a0; }
    public void setOnScreenFilter(IExpression a0) { this.onScreenFilter = a0; }
    public void setOption(CrossTableQueryOption a0) { this.option = a0; }
    public void setOption(GroupQueryOption a0) { this.option = a0; }
    public void setOption(RawDataQueryOption a0) { this.option = a0; }
    public void setOrgChartQuery(boolean a0) { this.orgChartQuery = a0; }
    public void setParameterValues(ParameterValueList a0) { this.parameterValues = a0; }
    public void setParentColName(String a0) { this.parentColName = a0; }
    public void setQueryOption(RawDataQueryOption a0) { this.queryOption = a0; }
    public void setRealtimeQuery(boolean a0) { this.realtimeQuery = a0; }
    public void setRefreshInterval(int a0) { this.refreshInterval = a0; }
    public void setReportFormulas(Hashtable a0) { this.reportFormulas = a0; }
    public void setSecurityContext(Object a0) { this.securityContext = a0; }
    public void setSecurityData(Object a0) { this.securityData = a0; }
    public void setSerisesFormulaInfo(Hashtable a0) { this.serisesFormulaInfo = a0; }
    public void setShareInfo(ShareInfo a0) { this.shareInfo = a0; }
    public void setSpecGroupNames(SpecFormulaGroupName[] a0) { this.specGroupNames = a0; }
    public void setSpecialFields(SpecialFields a0) { this.specialFields = a0; }
    public void setSpecialGroupFormulas(SpecFormula[] a0) { this.specialGroupFormulas = a0; }
    public void setUserID(String a0) { this.userID = a0; }
}
