/*
 * Stand-in for the report engine's class jet.dataengine.api.query.ParameterValueList, which is not in this tree.
 * Plain: it keeps the parameters it is given, with their values, and hands them back by name.
 */
package jet.dataengine.api.query;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import jet.formula.ParamDesc;

public class ParameterValueList {
    private final Map params = new LinkedHashMap();

    public void addParameterValue(ParamDesc param) {
        params.put(param.getName(), param);
    }

    public ParamDesc getParameterValue(String name) {
        return (ParamDesc) params.get(name);
    }

    /** each parameter's name with its (first) chosen value as text */
    public Map toValueMap() {
        Map values = new HashMap();
        for (java.util.Iterator it = params.values().iterator(); it.hasNext();) {
            ParamDesc p = (ParamDesc) it.next();
            values.put(p.getName(), p.getStrValue());
        }
        return values;
    }
}
