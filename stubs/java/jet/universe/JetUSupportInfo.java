/*
 * Stand-in for the report engine's class jet.universe.JetUSupportInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUSupportInfo {
    public String getExtraKeywords() { return null; }
    public String getExtraNameChar() { return null; }
    public String getQuoteChar() { return null; }
}
