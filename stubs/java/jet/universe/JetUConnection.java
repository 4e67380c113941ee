/*
 * Stand-in for the report engine's class jet.universe.JetUConnection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUConnection extends JetUResourceEntity {
    public String getDateFormat() { return null; }
    public String getDesc() { return null; }
    public String getResourceName() { return null; }
    public String getTimeFormat() { return null; }
    public String getTimestampFormat() { return null; }
}
