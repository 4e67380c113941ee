/*
 * Stand-in for the report engine's class jet.datastream.DSSubReport, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.List;

public class DSSubReport {
    public List getChildren() { return null; }
    public String getEngineKeyWord() { return null; }
}
