/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ChartComponentLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import jet.report.chart.JetRptChartPlatform;

public class ChartComponentLogic {
    public boolean canGoToDetail(JetRptChartPlatform platform) { return false; }
}
