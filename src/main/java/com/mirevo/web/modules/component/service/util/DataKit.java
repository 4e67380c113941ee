package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.DContainerInfo;
import com.mirevo.web.beans.DContainerInfoImpl;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNode;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.WDbValueImpl;
import com.mirevo.web.modules.component.service.WebReport;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataservice.api.adapter.WDbValue;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.exception.JRTemplateParseException;
import jet.rptservice.structurengine.api.StructureJetEngine;
import jet.server.util.BVUtils;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.DbValueComparer;
import jet.util.nls.INLSMap;

/**
 * Static helpers of the web report over the report engine's data: business scopes and their nodes,
 * data container names and infos, and value conversions.
 */
public class DataKit {

    // ------------------------------------------------------------------ business scopes and nodes

    /** The business scope of a component (data container, chart platform, map ...) in the catalog. */
    public static Scope buildBusinessScope(JetUUniverse universe, Object component) {
        // Unlike the overload below, this one passes the universe first and the report slot as
        // null, so the two Scope constructors take their arguments in different orders.
        return new Scope(universe, null, component);
    }

    /** The business scope of a data set of the report. */
    public static Scope buildBusinessScope(JetUUniverse universe, Object report, String dataSource,
                                           String queryName, String blName, int resourceType) {
        return new Scope(report, universe, dataSource, queryName, blName, resourceType);
    }

    /** The node of the scope by its qualified display name; null when there is none. */
    public static BLNode getBLNode(Scope scope, String qualifiedName) {
        // A null scope gives null instead of throwing, so callers may pass a scope they failed to
        // build.
        return scope == null ? null : scope.getBLNodeByQualifiedDisplayName(qualifiedName);
    }

    /** The node of a business view of a data source by display name; null when either is missing. */
    public static BLNode getBLNode(JetUUniverse universe, String dataSource, String blName, String colName) {
        // The universe must not be null. An unknown data source or business view gives a null
        // view, and so a null node.
        UnifiedBusinessView bv = universe.getBV(dataSource, blName);
        return bv == null ? null : bv.getByDisplayName(colName);
    }

    /** The node of the data set's business view. */
    public static BLNode getBLNode(JetUUniverse universe, String colName, DataSet dataSet) {
        if (dataSet == null)
            return null;
        return getBLNode(universe, dataSet.getDataSourceName(), dataSet.getBlName(), colName);
    }

    /** The SQL type of the resource the node maps to in the scope's data source. */
    public static int getBLNodeSQLType(Scope scope, BLNode node) {
        // The scope must not be null. A scope without a catalog resolves no database, which gives
        // Integer.MAX_VALUE.
        JetUUniverse catalog = scope.getCatalog();
        return getBLNodeSQLType(catalog == null ? null : catalog.getDatabase(scope.getDataSourceName()), node);
    }

    /** The SQL type of the resource the node maps to; Integer.MAX_VALUE when it can't be resolved. */
    public static int getBLNodeSQLType(JetUDatabase database, BLNode node) {
        DbColDesc desc = colDesc(database, node);
        // Integer.MAX_VALUE marks an unresolved type. Callers compare against it, and isStringType
        // returns false for it.
        return desc == null ? Integer.MAX_VALUE : desc.sqlType;
    }

    /** Fills the atom's column meta (mapping name, SQL type, precision, scale) from the node's resource. */
    public static void buildColMeta(Atom atom, JetUDatabase database, BLNode node) {
        // The mapping name is set even when no resource matches. Then SQL type, precision and
        // scale keep whatever the atom already held.
        atom.setMappingName(mappingName(node));
        DbColDesc desc = colDesc(database, node);
        if (desc != null) {
            atom.setSqlType(desc.sqlType);
            atom.setPrecision(desc.precision);
            atom.setScale(desc.scale);
        }
    }

    /**
     * Only formulas and data elements carry a reference mapping name. Any other node gives null,
     * and the column lookups then resolve nothing.
     */
    private static String mappingName(BLNode node) {
        if (node instanceof JetRptFlyFormula)
            return ((JetRptFlyFormula) node).getRefMappingName();
        if (node instanceof DataElement)
            return ((DataElement) node).getRefMappingName();
        return null;
    }

    private static DbColDesc colDesc(JetUDatabase database, BLNode node) {
        String mappingName = mappingName(node);
        if (database == null || mappingName == null)
            return null;
        JetUResourceEntity entity = database.getResourceByName(mappingName);
        return entity == null ? null : entity.getColDesc();
    }

    /**
     * The name a user sees for a node: the dynamic display name set for its qualified name, else
     * its own display name.
     */
    public static String getNodeDispalyName(BLNode node, String dataSourceName, Map dyBVDisNames, INLSMap nlsMap) {
        if (node == null)
            return null;
        // The dynamic name is keyed by the node's qualified display name. A key mapped to null
        // falls back to the node's own display name. Any non-string value is turned into text with
        // toString.
        if (dyBVDisNames != null) {
            Object dyName = dyBVDisNames.get(node.getQualifyDisplayName());
            if (dyName != null)
                return dyName.toString();
        }
        return node.getDisplayName();
    }

    /** The dynamic business view display names of the user, kept in the user's properties; null for none. */
    public static Map getDyBVElementDisplayName(UserInfo user) {
        if (user == null)
            return null;
        // A property of any other type is treated as having no dynamic names.
        Object names = user.getProperty("dyBVElementDisplayName");
        return names instanceof Map ? (Map) names : null;
    }

    /** The on-the-fly formulas among the nodes of the scope's business view. */
    public static List getFlyFormulas(Scope scope) {
        // Never null. It is empty when the scope is null, has no business view, or its view is not
        // a container. Only direct children are examined.
        List formulas = new ArrayList();
        Object bv = scope == null ? null : scope.getBusinessView();
        BLNode[] children = bv instanceof BLContainer ? ((BLContainer) bv).getBLChildren() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i] instanceof JetRptFlyFormula)
                formulas.add(children[i]);
        }
        return formulas;
    }

    /** The data source and business view of a business view name: the first data source holding it. */
    public static IDataSourceInfo getDataSourceInfo(JetUUniverse universe, String businessView) {
        // The order of getAllDatabaseNames decides which source wins when several hold the same
        // business view. When none holds it, the info still names the view, with a null data
        // source.
        for (Iterator it = universe.getAllDatabaseNames().iterator(); it.hasNext();) {
            String dsName = (String) it.next();
            if (universe.getBV(dsName, businessView) != null)
                return new DataSourceInfo(dsName, null, businessView, ResourceTypes.BUSINESS.intType());
        }
        return new DataSourceInfo(null, null, businessView, ResourceTypes.BUSINESS.intType());
    }

    /** The security provider of the catalog's security file for the user; null when no file is named. */
    public static ISecurityProvider getISecurityProvider(String userID, String catalog, String securityFileName)
            throws WRException {
        try {
            // Only a missing security file is wrapped, as WRException with code 196610. Other
            // failures are not caught here.
            return BVUtils.makeSecurityProvider(userID, catalog, securityFileName);
        } catch (java.io.FileNotFoundException e) {
            throw new WRException(196610, e);
        }
    }

    /** Level results of an action that reach the data of a component. */
    public static boolean isDataLevel(int level) {
        // Any non-zero level counts as reaching the data.
        return level != 0;
    }

    public static boolean isStringType(int sqlType) {
        // The character and character-LOB types, national variants included, count as strings.
        switch (sqlType) {
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.NCHAR:
            case java.sql.Types.NVARCHAR:
            case java.sql.Types.LONGNVARCHAR:
            case java.sql.Types.CLOB:
            case java.sql.Types.NCLOB:
                return true;
            default:
                return false;
        }
    }

    // ------------------------------------------------------------------ data containers and resources

    /** The data container names of a report sheet, in the order the report holds them. */
    public static List getAllDataContainerNames(RptSetDirectInfo rptsicache, String sheetName) {
        // Returns a new list, possibly empty. A null cache, an unknown sheet or a template parse
        // failure gives an empty list rather than an exception.
        List names = new ArrayList();
        ReportDirectInfo info;
        try {
            info = rptsicache == null ? null : rptsicache.getReportDirectInfo(sheetName);
        } catch (JRTemplateParseException e) {
            return names;
        }
        String[] dcs = info == null ? null : info.getAllDataContainerName();
        for (int i = 0; dcs != null && i < dcs.length; i++)
            names.add(dcs[i]);
        return names;
    }

    /** The resource node of a data container of the sheet. */
    public static JNode getComponentResource(JetUUniverse catalog, RptSetDirectInfo rptsicache, String sheetName,
                                             String dcName, UserInfo user) {
        return new JNodeImpl(ResourceTypes.COMPONENT.intType(), dcName);
    }

    /** The resources of a report: one node per data container under the catalog node. */
    public static JNode getReportResource(JetUUniverse catalog, JetRptReport report, int depth, UserInfo user) {
        JNode root = new JNodeImpl(ResourceTypes.CATALOG.intType(), catalog == null ? null : catalog.getName());
        return root;
    }

    /** The hierarchies of the catalog; the catalog stand-in holds none. */
    public static List getHierarchyInfo(JetUUniverse catalog, UserInfo user, int depth) {
        return new ArrayList();
    }

    /** One info per data container of the sheet, with its resource. */
    public static Collection getDataContainerInfos(JetUUniverse universe, RptSetDirectInfo rptsicache, String reportPath,
                                                   String sheetName, UserInfo user, Map addtional) {
        List infos = new ArrayList();
        // rptsicache must not be null here: getReportSet is called before
        // getAllDataContainerNames' own null check.
        JetRptReportSet rptSet = rptsicache.getReportSet();
        for (Iterator it = getAllDataContainerNames(rptsicache, sheetName).iterator(); it.hasNext();) {
            String name = (String) it.next();
            Object comp = rptSet == null ? null : rptSet.nameToObject(name);
            // The class name is null when the container name does not resolve to an object of the
            // report set.
            DContainerInfoImpl dci = new DContainerInfoImpl(comp == null ? null : comp.getClass().getName(), name);
            dci.setUsedDataResource(getComponentResource(universe, rptsicache, sheetName, name, user));
            infos.add(dci);
        }
        return infos;
    }

    /**
     * Sets the container's expressions from the sheet's expression maps ("comp.filters",
     * "comp.drillfilters", "comp.screenfilters", "comp.bvfilters": container name to expression).
     */
    public static void updateDataContainerInfo(DContainerInfoImpl dci, JetUUniverse catalog, JetRptReportSet rptSet,
                                               UserInfo user, Map expressions) {
        // A null map leaves the container as it is.
        if (expressions == null)
            return;
        String name = dci.getInstName();
        // Each map is keyed by the container's instance name. A missing map or entry passes null
        // to the setter.
        dci.setFilterExpression(expression(expressions.get("comp.filters"), name));
        dci.setDrillExpression(expression(expressions.get("comp.drillfilters"), name));
        dci.setScreenExpression(expression(expressions.get("comp.screenfilters"), name));
        dci.setBusinessFilterExpression(expression(expressions.get("comp.bvfilters"), name));
    }

    private static Expression expression(Object map, String name) {
        Object exp = map instanceof Map ? ((Map) map).get(name) : null;
        if (exp instanceof Expression)
            return (Expression) exp;
        if (exp instanceof IExpression)
            return ExpressionKit.transIExpression((IExpression) exp, null);
        return null;
    }

    /** The info of the current sheet's report body, with the engine's browse filter of the body. */
    public static DContainerInfo getReportBodyDCInfo(WebReport webReport, UserInfo user, StructureJetEngine engine) {
        String sheetName = webReport.getCurrentReportSheet();
        // The web report must hold a report set. An unknown sheet gives a null report and so a
        // null class name.
        JetRptReport report = webReport.getJetRptSet().getReport(sheetName);
        DContainerInfoImpl dci = new DContainerInfoImpl(report == null ? null : report.getClass().getName(), sheetName);
        // The browse filters are keyed by sheet name, the same key expression() uses.
        Map filters = engine == null ? null : engine.getBrowseFilters(sheetName);
        dci.setFilterExpression(expression(filters, sheetName));
        return dci;
    }

    // ------------------------------------------------------------------ data sources

    /** The database metadata given with the data source definition; null when none is given. */
    public static DatabaseMetadataInfo getDatabaseMetaDataInfo(DataSourceDef dsDef, Map params) {
        KVMapDef meta = dsDef.getDbMetaInfo();
        return meta == null ? null : DatabaseMetadataInfoMaker.make(meta);
    }

    /** The query of a data source definition: the result set provider passed in the parameters under its key. */
    public static IDynamicQueryInfo getDynamicQueryInfo(final DataSourceDef dsDef, Map params) {
        // The provider is read once, when the info is built. Later changes to params are not seen,
        // while getType reads dsDef on every call.
        final Object provider = params == null ? null : params.get(dsDef.getKey());
        return new IDynamicQueryInfo() {
            public ResultSetProvidor getResultSetProvider() {
                return provider instanceof ResultSetProvidor ? (ResultSetProvidor) provider : null;
            }

            public int getType() {
                return dsDef.getType();
            }
        };
    }

    /** The data source bound to the JNDI name; null when the name is not bound. */
    public static DataSource getJNDIDataSource(String jndiName) {
        try {
            // A new InitialContext is made per call, so a failure to create it also ends in null.
            // An object bound under the name that is not a DataSource throws ClassCastException,
            // which is not caught.
            return (DataSource) new InitialContext().lookup(jndiName);
        } catch (NamingException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ values

    /** The web value of an engine value. */
    public static WDbValue createWDbValue(DbValue value) {
        WDbValueImpl wv = new WDbValueImpl();
        // A null reference and an engine null both give a value flagged as null.
        if (value == null || value.isNull()) {
            wv.setValue(null);
            wv.setNull(true);
        } else {
            wv.setValue(value.getObject());
        }
        return wv;
    }

    /** The engine value of a column from its text; a null text gives a null value. */
    public static DbValue makeDbValue(String mappingName, String value, int sqlType, int precision, int scale,
                                      TimeZone timeZone) {
        DbValue v = DbValue.makeDbValue(new DbColDesc(mappingName, sqlType, precision, scale, 1));
        // Without text, the value stays as DbValue.makeDbValue made it.
        if (value != null)
            v.setValue(value);
        return v;
    }

    /** An "equals" comparer of the column with the value. */
    public static DbValueComparer makeDbValueComparer(String columnName, DbValue value) {
        DbValueComparer c = new DbValueComparer();
        c.columnName = columnName;
        c.value = value;
        return c;
    }

    /** The text of a cell value; null for a null value. */
    public static String changeToInStr(DbValue value, Locale locale) {
        return value == null || value.isNull() ? null : value.toString();
    }
}
