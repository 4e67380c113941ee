/*
 * Loads a catalog from a disk path through the resource store that owns that path; clone hands
 * back the same object instead of a copy.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.api.objectmanager.Loader;

import java.io.File;
import java.util.Map;

import jet.JException;
import jet.server.resstore.impl.JRServerResourceStoreFactory;

public class CatalogLoader implements Loader {

    public Object load(String fileName, Map paramTable) throws JException {
        Object obj = null;
        try {

            obj = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(fileName).getMemoryStore()
                    .loadCatalog(new File(fileName));
        } catch (Exception e) {
            // Any exception from the store lookup or the load is rethrown wrapped in a JException.
            throw new JException(e);
        }

        return obj;
    }

    public Object clone(Object o) {
        return o;
    }
}
