/*
 * Stand-in for the report engine's class jet.report.geomap.JetRptGeoArea, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.geomap;

public class JetRptGeoArea extends jet.report.JetRptObject {

    public java.util.List getEventToActionItemList() {
        return kept("EventToActionItemList") instanceof java.util.List ? (java.util.List) kept("EventToActionItemList") : null;
    }
}
