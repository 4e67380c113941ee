/*
 * Stand-in for the report engine's class jet.rptservice.structurengine.engine.helper.AbstractHelper, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.structurengine.engine.helper;

import jet.rptservice.structurengine.engine.SRptSetEngine;

public class AbstractHelper {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public Object rptSetEngine;

    public AbstractHelper() {
    }

    public AbstractHelper(SRptSetEngine a0) {
        this.args = new Object[] {a0};
    }
}
