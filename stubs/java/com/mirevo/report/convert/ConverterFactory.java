/*
 * Stand-in for the report engine's class com.mirevo.report.convert.ConverterFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public class ConverterFactory {

    public static void destroy() {
    }

    public static com.mirevo.report.convert.Converter getLCConverter() {
        return null;
    }

    public static com.mirevo.report.convert.Converter getReportConverter() {
        return null;
    }

    public static com.mirevo.report.convert.Converter getVAConverter() {
        return null;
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
