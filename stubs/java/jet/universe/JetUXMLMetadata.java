/*
 * Stand-in for the report engine's metadata of an XML connection (what
 * JetUXMLConnection.getXMLMetadata hands back), which is not in this tree. Plain: it keeps the
 * source it is given and hands it back.
 */
package jet.universe;

public class JetUXMLMetadata {
    private final Source instSource;

    public JetUXMLMetadata(String instURI) {
        this.instSource = new Source(instURI);
    }

    public Source getInstSource() {
        return instSource;
    }

    /** The XML source the metadata was read from. */
    public static class Source {
        private final String instURI;

        public Source(String instURI) {
            this.instURI = instURI;
        }

        public String getInstURI() {
            return instURI;
        }
    }
}
