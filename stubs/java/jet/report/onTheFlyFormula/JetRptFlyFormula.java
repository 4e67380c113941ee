/*
 * Stand-in for the report engine's class jet.report.onTheFlyFormula.JetRptFlyFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.onTheFlyFormula;

public class JetRptFlyFormula extends jet.report.formula.JetRptAbstractFormula implements jet.universe.businesslogic.BLNode {

    public jet.universe.businesslogic.BLContainer getBLParent() {
        return kept("BLParent") instanceof jet.universe.businesslogic.BLContainer ? (jet.universe.businesslogic.BLContainer) kept("BLParent") : null;
    }

    public String getComment() {
        return kept("Comment") == null ? null : String.valueOf(kept("Comment"));
    }

    public jet.universe.JetUDatabase getDatabase() {
        return kept("Database") instanceof jet.universe.JetUDatabase ? (jet.universe.JetUDatabase) kept("Database") : null;
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public int getElementType() {
        return kept("ElementType") instanceof Number ? ((Number) kept("ElementType")).intValue() : 0;
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }

    public String getQualifiedDisplayName() {
        return kept("QualifiedDisplayName") == null ? null : String.valueOf(kept("QualifiedDisplayName"));
    }

    public String getQualifyDisplayName() {
        return kept("QualifyDisplayName") == null ? null : String.valueOf(kept("QualifyDisplayName"));
    }

    public String getRefMappingName() {
        return kept("RefMappingName") == null ? null : String.valueOf(kept("RefMappingName"));
    }

    public int getRoleType() {
        return kept("RoleType") instanceof Number ? ((Number) kept("RoleType")).intValue() : 0;
    }

    public jet.universe.businesslogic.BLContainer getUbv() {
        return kept("Ubv") instanceof jet.universe.businesslogic.BLContainer ? (jet.universe.businesslogic.BLContainer) kept("Ubv") : null;
    }
}
