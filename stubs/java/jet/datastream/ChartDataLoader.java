/*
 * Stand-in for the report engine's data loader of a chart result (what DSChartPlatform.getDataLoader
 * hands back), which is not in this tree. Plain: it keeps the chart definition it is given and hands it back.
 */
package jet.datastream;

import chart.ChartDefinition;

public class ChartDataLoader {
    private final ChartDefinition chartDefinition;

    public ChartDataLoader(ChartDefinition chartDefinition) {
        this.chartDefinition = chartDefinition;
    }

    public ChartDefinition getChartDefinition() {
        return chartDefinition;
    }
}
