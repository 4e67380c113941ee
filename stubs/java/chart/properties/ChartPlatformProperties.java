/*
 * Stand-in for the report engine's class chart.properties.ChartPlatformProperties, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart.properties;

public class ChartPlatformProperties {

    public chart.properties.SummaryProperty getColorBySummaryProperty() {
        if (!(kept("ColorBySummaryProperty") instanceof chart.properties.SummaryProperty))
            keep("ColorBySummaryProperty", new chart.properties.SummaryProperty());
        return (chart.properties.SummaryProperty) kept("ColorBySummaryProperty");
    }

    public chart.properties.SummaryProperty getSizeBySummaryProperty() {
        if (!(kept("SizeBySummaryProperty") instanceof chart.properties.SummaryProperty))
            keep("SizeBySummaryProperty", new chart.properties.SummaryProperty());
        return (chart.properties.SummaryProperty) kept("SizeBySummaryProperty");
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
