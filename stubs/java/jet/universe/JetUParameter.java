/*
 * Stand-in for the report engine's class jet.universe.JetUParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class JetUParameter extends JetUResourceEntity {
    public List chainID;
    public List column;
    public List isCascading;

    public Object getParamDesc() { return null; }
    public String getResourceName() { return null; }
}
