/*
 * Stand-in for the report engine's interface jet.report.Renderable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public interface Renderable {

    default jet.report.mode.common.RptRenderer getCurrentUsedRenderer() {
        return null;
    }
}
