/*
 * Stand-in for the report engine's class jet.report.gmap.JetRptGMap, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.gmap;

public class JetRptGMap extends jet.report.JetRptDataContainer {

    public java.lang.Object getGeographicdata() {
        return kept("Geographicdata");
    }

    public java.util.Vector getGroupMarkers() {
        return kept("GroupMarkers") instanceof java.util.Vector ? (java.util.Vector) kept("GroupMarkers") : null;
    }
}
