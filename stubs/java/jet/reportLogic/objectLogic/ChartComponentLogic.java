/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ChartComponentLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing: a paper's
 * properties hold one empty group rectangle.
 */
package jet.reportLogic.objectLogic;

import chart.properties.ChartPaperProperties;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.universe.JetUUniverse;

public class ChartComponentLogic {
    public boolean canGoToDetail(JetRptChartPlatform platform) { return false; }

    public ChartPaperProperties getChartPaperProperties(JetRptChartPaper paper, JetUUniverse universe) {
        return new ChartPaperProperties(new ChartGroupRectInfo());
    }
}
