/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class OnTheFlyFormulaMeasureLogic {

    public jet.report.formula.JetRptAbstractFormula addOnTheFlyFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public jet.report.onTheFlyFormula.JetRptFlyMeasure addOnTheFlyMeasure(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) throws DisplayNameAlreadyExistsException {
        return null;
    }

    public java.lang.Object delOnTheFlyFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object delOnTheFlyMeasure(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.universe.businesslogic.BLContainer getBLNode(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.universe.businesslogic.BLNode getBLNodeByQualifiedDisplayName(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.List getJetRptFlyFormulaList(java.lang.Object a0) {
        return kept("JetRptFlyFormulaList." + a0) instanceof java.util.List ? (java.util.List) kept("JetRptFlyFormulaList." + a0) : null;
    }

    public java.util.List getJetRptFlyMeasureList(java.lang.Object a0) {
        return kept("JetRptFlyMeasureList." + a0) instanceof java.util.List ? (java.util.List) kept("JetRptFlyMeasureList." + a0) : null;
    }

    public java.lang.Object modifyOnTheFlyFormula(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public java.lang.Object modifyOnTheFlyMeasure(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) throws DisplayNameAlreadyExistsException {
        return null;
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
