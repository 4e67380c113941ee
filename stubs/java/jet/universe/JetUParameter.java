/*
 * Stand-in for the report engine's class jet.universe.JetUParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class JetUParameter {
    public List chainID;
    public List column;
    public List isCascading;

    public Object getColDesc() { return null; }
    public Object getParamDesc() { return null; }
    public Object getParent() { return null; }
    public String getQualifyName() { return null; }
    public String getResourceName() { return null; }
}
