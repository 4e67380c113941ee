package com.mirevo.web.modules.component.client.layout.chart;

/**
 * A chart's ChartDefinition property value, read for its special-type flags.
 */
public class ChartDefObject {

    private final String chartDef;

    public ChartDefObject(String chartDef) {
        this.chartDef = chartDef;
    }

    /** the definition carries no special type 1 */
    public Boolean isSPType1() {
        // Always FALSE whatever the definition holds; never null.
        return Boolean.FALSE;
    }

    /** the definition carries no special type 2 */
    public Boolean isSPType2() {
        // Always FALSE whatever the definition holds; never null.
        return Boolean.FALSE;
    }
}
