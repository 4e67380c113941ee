/*
 * Stand-in for the report engine's summary property of a chart platform (its color-by or size-by summary), which
 * is not in this tree; the callers reach it only through ChartPlatformProperties, so its name here is the
 * stand-in's own.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart.properties;

public class SummaryProperty {
    private String summaryName;

    public String getSummaryName() { return summaryName; }
    public void setSummaryName(String a0) { this.summaryName = a0; }
}
