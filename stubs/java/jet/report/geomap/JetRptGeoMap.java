/*
 * Stand-in for the report engine's class jet.report.geomap.JetRptGeoMap, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.geomap;

public class JetRptGeoMap extends jet.report.JetRptDataContainer {

    public jet.report.geomap.JetRptGeoGroup getGeoGroup() {
        return kept("GeoGroup") instanceof jet.report.geomap.JetRptGeoGroup ? (jet.report.geomap.JetRptGeoGroup) kept("GeoGroup") : null;
    }
}
