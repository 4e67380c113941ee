/*
 * Stand-in for the report engine's property edit service of an action executor, which is not in
 * this tree. Plain: applying a style hands back the objects it was applied to.
 */
package jet.rptservice.design;

import java.util.Arrays;
import java.util.Vector;

public class EditPropService {

    public Vector setCSSAndApply(Object envParam, jet.report.JetRptView view, Object[] objects, String styleName,
            boolean isUrl, boolean isStyleInherit, boolean isCurrentStyle) {
        return new Vector(Arrays.asList(objects));
    }
}
