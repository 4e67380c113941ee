/*
 * Stand-in for the report engine's class jet.report.mode.common.RptRenderer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.common;

public class RptRenderer extends jet.report.JetRptObject {
    public static final String[] RENDER_DISPNAME = {};

    public int getRenderType() {
        return kept("RenderType") instanceof Number ? ((Number) kept("RenderType")).intValue() : 0;
    }

    public java.util.List getSupportEvents() {
        return kept("SupportEvents") instanceof java.util.List ? (java.util.List) kept("SupportEvents") : null;
    }
}
