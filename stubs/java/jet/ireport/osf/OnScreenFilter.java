/*
 * Stand-in for the report engine's class jet.ireport.osf.OnScreenFilter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport.osf;

public class OnScreenFilter extends jet.report.JetRptFilterControl {

    public java.util.List getFilterEntries() {
        return kept("FilterEntries") instanceof java.util.List ? (java.util.List) kept("FilterEntries") : null;
    }
}
