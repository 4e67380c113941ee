/*
 * Stand-in for the report engine's class jet.rptservice.util.ReportTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

import jet.rptservice.api.exception.JRScheduleException;

public class ReportTools {
    public static final String RuntimeColName_DELIMITER = "RuntimeColName_DELIMITER";

    public static boolean bindBusinessLogic(java.lang.Object a0) {
        return false;
    }

    public static jet.reportset.JetRptReportSet createReportsetWithSubs(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static jet.report.onTheFlyFormula.Scope generateScope(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static jet.dataengine.api.expression.tuple.IBooleanExpression getAndExpression(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.universe.businesslogic.BLContainer getBLNode(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public static jet.controls.JetProperty getBLPropertyUseColumnName(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.lang.Object getBusinessLogicTypeForRawQuery(java.lang.Object a0) {
        return null;
    }

    public static jet.ireport.IDataContainer getDataContainer(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.reportLogic.objectLogic.DataContainerLogic getDataContainerLogic(java.lang.Object a0) {
        return null;
    }

    public static jet.reportset.DataSet getDataSet(java.lang.Object a0) {
        return null;
    }

    public static java.lang.Object getDrillFilterInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public static jet.reportLogic.objectInfo.FlyFormulaInfo getFlyFormulaInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.reportLogic.objectInfo.FlyMeasureInfo getFlyMeasureInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static int getFormulaType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return 0;
    }

    public static java.util.Vector getGroupLevelValue(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static jet.connect.DbColDesc getMeasureSQLType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7) {
        return null;
    }

    public static java.lang.Object getResourceObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public static String getRuntimeColumnName(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static jet.connect.DbColDesc getSQLType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
        return null;
    }

    public static boolean hasTotalRecordInFormulas(java.lang.Object a0) {
        return false;
    }

    public static boolean isUseDynamicSummary(java.lang.Object a0) {
        return false;
    }

    public static jet.formula.JavaFormula loadJavaFormula(java.lang.Object a0, java.lang.Object a1) throws JRScheduleException {
        return null;
    }

    public static java.lang.Object loadJavaFormulaForCrosstabFormula(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    /**
     * The report set of the report file path a0 (style group a1), bound to catalog a3: the file is
     * loaded through memory store a4 when one is given, and a new set is read from the file's plain
     * form (see JetRptReportSet.read) for the caller.
     */
    public static jet.reportset.JetRptReportSet loadReportSet(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) throws com.mirevo.resstore.ResourceNotFoundException, com.mirevo.resstore.ResourceLoadException {
        java.io.File file = new java.io.File(String.valueOf(a0));
        if (a4 instanceof com.mirevo.resstore.MemoryStore)
            ((com.mirevo.resstore.MemoryStore) a4).loadReport(file, (String) a1, null);
        return jet.reportset.JetRptReportSet.read(file, (jet.universe.JetUUniverse) a3);
    }

    /** The catalog of file path a0, through memory store a1 when one is given, else read from its file. */
    public static jet.universe.JetUUniverse loadUniverse(java.lang.Object a0, java.lang.Object a1) throws com.mirevo.resstore.ResourceNotFoundException, com.mirevo.resstore.ResourceLoadException {
        java.io.File file = new java.io.File(String.valueOf(a0));
        if (a1 instanceof com.mirevo.resstore.MemoryStore)
            return ((com.mirevo.resstore.MemoryStore) a1).loadCatalog(file);
        if (!file.isFile())
            throw new com.mirevo.resstore.ResourceNotFoundException(file.getPath());
        jet.universe.JetUUniverse catalog = jet.universe.JetUUniverse.LoadNoCache(file.getPath());
        if (catalog == null)
            throw new com.mirevo.resstore.ResourceLoadException(file.getPath());
        return catalog;
    }

    public static java.lang.Object saveToXml(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static boolean supportBrowseAction(java.lang.Object a0) {
        return false;
    }

    public static boolean useProperty(java.lang.Object a0) {
        return false;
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
