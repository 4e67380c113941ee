/*
 * Stand-in for the report engine's class jet.report.onTheFlyFormula.JetRptFlyFormula, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.onTheFlyFormula;

public class JetRptFlyFormula extends jet.report.JetRptObject {

    public java.lang.Object getJetUFormula() {
        return kept("JetUFormula");
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }

    public String getQualifiedDisplayName() {
        return kept("QualifiedDisplayName") == null ? null : String.valueOf(kept("QualifiedDisplayName"));
    }

    public String getRefMappingName() {
        return kept("RefMappingName") == null ? null : String.valueOf(kept("RefMappingName"));
    }

    public int getRoleType() {
        return kept("RoleType") instanceof Number ? ((Number) kept("RoleType")).intValue() : 0;
    }

    public boolean isAnonymousFormula() {
        return Boolean.TRUE.equals(kept("AnonymousFormula"));
    }
}
