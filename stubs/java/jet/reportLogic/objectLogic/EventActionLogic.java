/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.EventActionLogic, which is not in this tree.
 * Plain: only the members the tree calls; it has no catalog model, so it finds nothing.
 */
package jet.reportLogic.objectLogic;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import jet.report.mode.common.cusAction.CusCustomizeCtrlAction;

public class EventActionLogic {
    /** the action written to the stream */
    public CusCustomizeCtrlAction readCusCustomizeControlAction(InputStream in)
            throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        return (CusCustomizeCtrlAction) new ObjectInputStream(in).readObject();
    }
}
