/*
 * Stand-in for the report engine's class jet.api.MultipliedCatalogAPI, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class MultipliedCatalogAPI extends jet.api.CatalogAPI {

    public String getBLNodeQualifyDisplayName(java.lang.Object a0) {
        return kept("BLNodeQualifyDisplayName." + a0) == null ? null : String.valueOf(kept("BLNodeQualifyDisplayName." + a0));
    }
}
