/*
 * Stand-in for the report engine's class com.mirevo.report.convert.Converter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package com.mirevo.report.convert;

public class Converter {

    public java.lang.Object doUpgrade(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws ConverterException {
        return null;
    }

    public boolean isNeedUpgrade(java.lang.Object a0) throws ConverterException {
        return false;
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
