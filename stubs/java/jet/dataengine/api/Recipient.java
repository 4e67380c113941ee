/*
 * Stand-in for the report engine's class jet.dataengine.api.Recipient, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;


public class Recipient {
    public String getServerResourceName() { return null; }
    public int getType() { return 0; }
    public String getValue() { return null; }
}
