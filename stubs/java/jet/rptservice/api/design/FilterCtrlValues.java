/*
 * Stand-in for the report engine's current values of a filter control that
 * DesignService.getFilterCtrlCurrValues hands back, which is not in this tree. Plain: it keeps the
 * values it is given and hands them back.
 */
package jet.rptservice.api.design;

import java.util.ArrayList;
import java.util.List;

public class FilterCtrlValues {
    private final List values;

    public FilterCtrlValues(List values) {
        this.values = values == null ? new ArrayList() : values;
    }

    public List getValues() {
        return values;
    }
}
