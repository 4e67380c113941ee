/*
 * Stand-in for the report engine's class jet.dataservice.api.autocachekey.JAutoCacheKey, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.autocachekey;

import com.mirevo.api.objectmanager.CatalogKey;

public class JAutoCacheKey {
    private CatalogKey catalogKey;

    public CatalogKey getCatalogKey() { return catalogKey; }
}
