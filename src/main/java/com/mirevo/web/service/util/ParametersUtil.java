package com.mirevo.web.service.util;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** Parameter maps of a web report as the task auditor records them. */
public class ParametersUtil {

    /**
     * the parameters with each value as text: an array's values joined by commas, null as an
     * empty text
     */
    public static Map ToValuesString(Map parameters) {
        // Properties rejects null keys and values. Hence a null value becomes "" and every key
        // goes through String.valueOf.
        Properties result = new Properties();
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            Object v = e.getValue();
            String text;
            if (v == null) {
                text = "";
            } else if (v instanceof Object[]) {
                StringBuilder sb = new StringBuilder();
                Object[] a = (Object[]) v;
                for (int i = 0; i < a.length; i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(a[i]);
                }
                text = sb.toString();
            } else {
                text = v.toString();
            }
            result.put(String.valueOf(e.getKey()), text);
        }
        return result;
    }
}
