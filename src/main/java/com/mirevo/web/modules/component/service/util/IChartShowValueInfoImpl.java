package com.mirevo.web.modules.component.service.util;

import java.util.List;

import jet.rptservice.api.IChartShowValueInfo;

/**
 * The values a chart shows, as the engine takes them: the chart type, per value {kind (0 field,
 * 1 constant, 2 average), display name, instance name or constant}, whether they lie on the
 * second Y axis, and the chart's dimensions.
 */
public class IChartShowValueInfoImpl implements IChartShowValueInfo {

    private String chartType;
    private List showValues;
    private boolean relyAxisY2;
    private int[] dim;

    /**
     * The list and the array are held as given, not copied, so later changes the caller makes to
     * them show through to the engine.
     */
    public IChartShowValueInfoImpl(String chartType, List showValues, boolean relyAxisY2, int[] dim) {
        this.chartType = chartType;
        this.showValues = showValues;
        this.relyAxisY2 = relyAxisY2;
        this.dim = dim;
    }

    public String getChartType() {
        return chartType;
    }

    public List getShowValues() {
        return showValues;
    }

    public boolean isRelyAxisY2() {
        return relyAxisY2;
    }

    public int[] getDim() {
        return dim;
    }
}
