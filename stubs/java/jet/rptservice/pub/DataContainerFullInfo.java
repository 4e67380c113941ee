/*
 * Stand-in for the report engine's class jet.rptservice.pub.DataContainerFullInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class DataContainerFullInfo {

    public java.util.List getAddMappFlds() {
        return kept("AddMappFlds") instanceof java.util.List ? (java.util.List) kept("AddMappFlds") : null;
    }

    public java.util.Vector getAllCrosstabFormulas() {
        return kept("AllCrosstabFormulas") instanceof java.util.Vector ? (java.util.Vector) kept("AllCrosstabFormulas") : null;
    }

    public java.lang.Object getAllRefDymSumFormulaRuntimeColumnNames() {
        return kept("AllRefDymSumFormulaRuntimeColumnNames");
    }

    public String getCTFMapDisplayNameWithRuntimeColName() {
        return kept("CTFMapDisplayNameWithRuntimeColName") == null ? null : String.valueOf(kept("CTFMapDisplayNameWithRuntimeColName"));
    }

    public java.util.Hashtable getCTFldFmlQueue() {
        return kept("CTFldFmlQueue") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("CTFldFmlQueue") : null;
    }

    public java.util.Vector getDbFields() {
        return kept("DbFields") instanceof java.util.Vector ? (java.util.Vector) kept("DbFields") : null;
    }

    public java.util.Hashtable getDynamicSummarys() {
        return kept("DynamicSummarys") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("DynamicSummarys") : null;
    }

    public java.util.Hashtable getFldToBranch() {
        return kept("FldToBranch") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FldToBranch") : null;
    }

    public java.util.Hashtable getFlyUFmls() {
        return kept("FlyUFmls") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FlyUFmls") : null;
    }

    public java.util.Hashtable getFmlWithoutSecInstName() {
        return kept("FmlWithoutSecInstName") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FmlWithoutSecInstName") : null;
    }

    public jet.rptengine.RptFormulaContainer getFormulaContainer() {
        return kept("FormulaContainer") instanceof jet.rptengine.RptFormulaContainer ? (jet.rptengine.RptFormulaContainer) kept("FormulaContainer") : null;
    }

    public jet.formula.FormulaQueue getFormulaQueue() {
        return kept("FormulaQueue") instanceof jet.formula.FormulaQueue ? (jet.formula.FormulaQueue) kept("FormulaQueue") : null;
    }

    public java.util.Hashtable getFormulaToBreakContainerInstName() {
        return kept("FormulaToBreakContainerInstName") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FormulaToBreakContainerInstName") : null;
    }

    public java.util.Hashtable getFormulaToSecInstName() {
        return kept("FormulaToSecInstName") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FormulaToSecInstName") : null;
    }

    public java.util.Hashtable getHtDbFields() {
        return kept("HtDbFields") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("HtDbFields") : null;
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public java.util.List getMappingFlds() {
        return kept("MappingFlds") instanceof java.util.List ? (java.util.List) kept("MappingFlds") : null;
    }

    public java.util.Vector getMappingNamesForCanPushAgg() {
        return kept("MappingNamesForCanPushAgg") instanceof java.util.Vector ? (java.util.Vector) kept("MappingNamesForCanPushAgg") : null;
    }

    public jet.rptservice.pub.DataContainerFullInfo getParseEngine() {
        /* the report's parse results are kept on the full info itself */
        return this;
    }

    public java.util.Hashtable getRefDymSumFormulaRuntimeNameWithEntity() {
        return kept("RefDymSumFormulaRuntimeNameWithEntity") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("RefDymSumFormulaRuntimeNameWithEntity") : null;
    }

    public java.util.Hashtable getRptUFmls() {
        return kept("RptUFmls") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("RptUFmls") : null;
    }

    public java.util.Hashtable getRunTimeSortByFields() {
        return kept("RunTimeSortByFields") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("RunTimeSortByFields") : null;
    }

    public java.util.Hashtable getSpeKeyToRuntimeColNames() {
        return kept("SpeKeyToRuntimeColNames") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("SpeKeyToRuntimeColNames") : null;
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
