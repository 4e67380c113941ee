/*
 * Stand-in for the report engine's class jet.rptengine.RptFormulaContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine;

import jet.exception.UserException;
import jet.exception.ParseFormulaFailedException;

public class RptFormulaContainer {

    public RptFormulaContainer() {
    }

    public RptFormulaContainer(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("Report", a0);
        keep("Universe", a1);
        keep("QueryInfo", a2);
    }

    public jet.util.HashVector checkDAG(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) throws UserException {
        return null;
    }

    public java.lang.Object getAggDescs4RunningTotal() {
        return kept("AggDescs4RunningTotal");
    }

    public java.lang.Object getAllRefDymSumFormulaRuntimeColumnNames() {
        return kept("AllRefDymSumFormulaRuntimeColumnNames");
    }

    public java.lang.Object getCFFlmsForIgnore() {
        return kept("CFFlmsForIgnore");
    }

    public jet.formula.FormulaQueue getFormulaQueue() {
        return kept("FormulaQueue") instanceof jet.formula.FormulaQueue ? (jet.formula.FormulaQueue) kept("FormulaQueue") : null;
    }

    public java.lang.Object getFormulaToBranch() {
        return kept("FormulaToBranch");
    }

    public jet.util.HashVector getFormulas() {
        return kept("Formulas") instanceof jet.util.HashVector ? (jet.util.HashVector) kept("Formulas") : null;
    }

    public java.util.Hashtable getHtDynamicSummary() {
        return kept("HtDynamicSummary") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("HtDynamicSummary") : null;
    }

    public java.util.Hashtable getHtExpectGroupInfo() {
        return kept("HtExpectGroupInfo") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("HtExpectGroupInfo") : null;
    }

    public java.lang.Object getHtOnTheFlyFlms() {
        return kept("HtOnTheFlyFlms");
    }

    public java.lang.Object getHtRefDymSumFormulas() {
        return kept("HtRefDymSumFormulas");
    }

    public java.lang.Object getOnTheFlyParameter() {
        return kept("OnTheFlyParameter");
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public jet.reportset.JetRptReport getReport() {
        return kept("Report") instanceof jet.reportset.JetRptReport ? (jet.reportset.JetRptReport) kept("Report") : null;
    }

    public jet.universe.JetUUniverse getUniverse() {
        return kept("Universe") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("Universe") : null;
    }

    public void putFormula(java.lang.Object a0) throws ParseFormulaFailedException {
        keptList("Formula").add(a0);
    }

    public void setAllRefDymSumFormulaRuntimeColumnNames(java.lang.Object a0) {
        keep("AllRefDymSumFormulaRuntimeColumnNames", a0);
    }

    public void setBranchToGroupIdx(java.lang.Object a0) {
        keep("BranchToGroupIdx", a0);
    }

    public void setCFFlmsForIgnore(java.lang.Object a0) {
        keep("CFFlmsForIgnore", a0);
    }

    public void setDC(java.lang.Object a0) {
        keep("DC", a0);
    }

    public void setFldToBranch(java.lang.Object a0) {
        keep("FldToBranch", a0);
    }

    public void setFmlWithoutSec(java.lang.Object a0) {
        keep("FmlWithoutSec", a0);
    }

    public void setFormulaToBreakContainer(java.lang.Object a0) {
        keep("FormulaToBreakContainer", a0);
    }

    public void setGroupModel(java.lang.Object a0) {
        keep("GroupModel", a0);
    }

    public void setHtDynamicSummary(java.lang.Object a0) {
        keep("HtDynamicSummary", a0);
    }

    public void setHtOnTheFlyFlms(java.lang.Object a0) {
        keep("HtOnTheFlyFlms", a0);
    }

    public void setHtRefDymSumFormulas(java.lang.Object a0) {
        keep("HtRefDymSumFormulas", a0);
    }

    public void setOnTheFlyParameter(java.lang.Object a0) {
        keep("OnTheFlyParameter", a0);
    }

    public void setRootGMIdx(java.lang.Object a0) {
        keep("RootGMIdx", a0);
    }

    public void setRptFormulas(java.lang.Object a0) {
        keep("RptFormulas", a0);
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
