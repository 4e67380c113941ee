/*
 * Stand-in for the report engine's class jet.datastream.DSPicture, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.report.JetRptPicture;
import jet.util.Propertiable;

public class DSPicture {
    public Propertiable getPropertyByName(String a0) { return null; }
    public DSSection getSection() { return null; }
    public JetRptPicture getTemplate() { return null; }
}
