/*
 * Stand-in for the report engine's class jet.dataservice.impl.CatalogContainer, which is not in this tree.
 * Plain: the catalogs registered with a data service, by key; a catalog registered more than once
 * under a key (each task of a user on it) stays until each registration is removed.
 */
package jet.dataservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import java.util.HashMap;
import java.util.Map;
import jet.universe.JetUUniverse;

public class CatalogContainer {
    private final Map catalogs = new HashMap();
    private final Map registrations = new HashMap();

    public synchronized void put(CatalogKey key, JetUUniverse catalog) {
        catalogs.put(key, catalog);
        Integer n = (Integer) registrations.get(key);
        registrations.put(key, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
    }
    public synchronized JetUUniverse get(CatalogKey key) { return (JetUUniverse) catalogs.get(key); }
    public synchronized void remove(CatalogKey key) {
        Integer n = (Integer) registrations.get(key);
        if (n != null && n.intValue() > 1) {
            registrations.put(key, Integer.valueOf(n.intValue() - 1));
        } else {
            catalogs.remove(key);
            registrations.remove(key);
        }
    }
    public synchronized void clear() { catalogs.clear(); registrations.clear(); }
}
