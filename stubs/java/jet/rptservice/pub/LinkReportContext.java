/*
 * Stand-in for the report engine's class jet.rptservice.pub.LinkReportContext, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

import jet.rptservice.api.exception.JRScheduleException;

public class LinkReportContext extends jet.rptservice.pub.LinkToReportContext {

    public LinkReportContext() {
    }

    public LinkReportContext(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) throws JRScheduleException {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
    }
}
