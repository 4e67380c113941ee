/*
 * Stand-in for the report engine's class jet.report.JetRptBreakContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptBreakContainer extends jet.report.JetRptObject {

    public java.util.Vector getDetails_Groups(java.lang.Object a0) {
        return kept("Details_Groups." + a0) instanceof java.util.Vector ? (java.util.Vector) kept("Details_Groups." + a0) : null;
    }

    public java.lang.Object getNSiblingContainer(java.lang.Object a0) {
        return kept("NSiblingContainer." + a0);
    }

    public java.util.Vector getParallelNodes() {
        return kept("ParallelNodes") instanceof java.util.Vector ? (java.util.Vector) kept("ParallelNodes") : null;
    }

    public java.lang.Object getSiblingContainer(java.lang.Object a0) {
        return kept("SiblingContainer." + a0);
    }

    public java.lang.Object nextBreakContainer() {
        return kept("NextBreakContainer");
    }
}
