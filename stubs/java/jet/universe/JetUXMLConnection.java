/*
 * Stand-in for the report engine's class jet.universe.JetUXMLConnection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUXMLConnection extends JetUConnection {
    private JetUXMLMetadata xmlMetadata;

    public JetUXMLMetadata getXMLMetadata() { return xmlMetadata; }

    public void setXMLMetadata(JetUXMLMetadata xmlMetadata) { this.xmlMetadata = xmlMetadata; }
}
