/*
 * Stand-in for the report engine's class jet.rptservice.structurengine.engine.helper.AbstractHelper, which is not in this tree.
 * Plain: the base of the helpers of a report set engine; it keeps the engine it is given for them.
 */
package jet.rptservice.structurengine.engine.helper;

import jet.rptservice.structurengine.engine.SRptSetEngine;

public abstract class AbstractHelper {
    protected SRptSetEngine rptSetEngine;

    public AbstractHelper(SRptSetEngine rptSetEngine) {
        this.rptSetEngine = rptSetEngine;
    }
}
