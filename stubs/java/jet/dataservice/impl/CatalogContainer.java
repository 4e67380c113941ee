/*
 * Stand-in for the report engine's class jet.dataservice.impl.CatalogContainer, which is not in this tree.
 * Plain: the catalogs registered with a data service, by key.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import java.util.HashMap;
import java.util.Map;
import jet.universe.JetUUniverse;

public class CatalogContainer {
    private final Map catalogs = new HashMap();

    public synchronized void put(CatalogKey key, JetUUniverse catalog) { catalogs.put(key, catalog); }
    public synchronized JetUUniverse get(CatalogKey key) { return (JetUUniverse) catalogs.get(key); }
    public synchronized void remove(CatalogKey key) { catalogs.remove(key); }
    public synchronized void clear() { catalogs.clear(); }
}
